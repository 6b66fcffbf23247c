// Stand-in for the woodpecker video library's render view factory (not served), which the app's
// code imports as app.render.RendererFactory: makes the Renderer a QiqiPlayer shows its video in.
package app.render;

import android.content.Context;

public abstract class RendererFactory {
    public abstract Renderer createRenderer(Context context);
}
