package app.component;

import android.content.Context;

import app.callback.VideoCallback;

/**
 * Subclasses build a VideoCallback subtype from a Context through create.
 */
public abstract class ComponentFactory<T extends VideoCallback> {
    public abstract T create(Context context);
}
