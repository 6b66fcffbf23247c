/*
 * Builds renderers backed by texture views: each createRenderer call creates a new
 * RenderTextureView for the given context and returns it wrapped in a VideoPlayerWrapper.
 */
package app.util;

import android.content.Context;

import com.woodpecker.video.surface.RenderTextureView;

import app.render.Renderer;
import app.render.RendererFactory;
import app.ui.VideoPlayerWrapper;

public class TextureRendererFactory extends RendererFactory {

    public static TextureRendererFactory create() {
        return new TextureRendererFactory();
    }

    @Override
    public Renderer createRenderer(Context context) {
        RenderTextureView textureView = new RenderTextureView(context);
        return new VideoPlayerWrapper(textureView);
    }
}
