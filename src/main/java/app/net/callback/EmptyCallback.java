/*
 * Gives onStart and onFinish empty bodies, leaving onSuccess and onError abstract.
 */
package app.net.callback;

public abstract class EmptyCallback<T> extends TypeCallback<T> {
    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }
}
