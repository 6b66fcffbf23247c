/*
 * Singleton held in a nested static Holder; getLoader throws NullPointerException on every call
 * instead of returning a loader.
 */
package app.media.loader;

import loader.MediaLoader;

public class MediaLoaderHolder {

  public static MediaLoaderHolder getInstance() {
    return Holder.INSTANCE;
  }

  public MediaLoader getLoader() {
    throw new NullPointerException("ZoomMediaLoader loader  no init");
  }

  public static class Holder {

    public static MediaLoaderHolder INSTANCE = new MediaLoaderHolder();
  }
}
