package app.net.callback;

import app.error2.ApiError;
import zj.b_2;

/**
 * onStart, onError and onFinish all go to final hooks, so subclasses only have to implement
 * onSuccess.
 */
public abstract class ListenableCallback<T> extends TypeCallback<T> {

    public b_2 listener;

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

    public void setListener(b_2 listener) {
        this.listener = listener;
    }

    public final void dismissDialog() {

    }
}
