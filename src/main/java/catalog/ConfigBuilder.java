package catalog;

/** Builds a catalog item's Config; nothing set means the media's own live settings. */
public final class ConfigBuilder {
}
