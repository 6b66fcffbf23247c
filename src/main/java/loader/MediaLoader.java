package loader;

/**
 * The image loader a zoomable media preview uses. It must be set before use; MediaLoaderHolder
 * reports that none was set.
 */
public interface MediaLoader {
}
