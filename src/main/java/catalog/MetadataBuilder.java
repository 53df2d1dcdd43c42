/*
 * The types are boxed so that null, not false or 0, means unset.
 */
package catalog;

/** Builds a catalog item's Metadata; a null leaves that field unset. */
public final class MetadataBuilder {
  public Boolean browsable;
  public Integer mediaType;
  public Boolean playable;
}
