/*
 * Routes onStart and onError to dismissLoading, and onFinish to dismissDialog. Both helpers are
 * final, so subclasses cannot replace them. It also holds a Disposable given through setListener.
 */
package app.net.callback;

import app.error2.ApiError;
import io.reactivex.rxjava3.disposables.Disposable;

public abstract class ListenableCallback<T> extends TypeCallback<T> {

    public Disposable listener;

    @Override
    public void onStart() {
        dismissLoading();
    }

    @Override
    public void onError(ApiError apiError) {
        dismissLoading();
    }

    @Override
    public void onFinish() {
        dismissDialog();
    }

    public final void dismissLoading() {

    }

    public void setListener(Disposable listener) {
        this.listener = listener;
    }

    public final void dismissDialog() {

    }
}
