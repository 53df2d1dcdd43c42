package catalog;

/** Builds a catalog item's Clipping; nothing set means the whole media. */
public final class ClippingBuilder {
}
