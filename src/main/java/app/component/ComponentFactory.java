/*
 * Abstract factory that builds a VideoCallback subtype from an Android Context.
 */
package app.component;

import android.content.Context;

import app.player.VideoCallback;

public abstract class ComponentFactory<T extends VideoCallback> {
    public abstract T create(Context context);
}
