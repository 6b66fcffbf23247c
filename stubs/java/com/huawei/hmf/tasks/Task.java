// Stand-in for Huawei's com.huawei.hmf.tasks.Task (not served): the pending result of a service
// call. Listeners run on the main thread once the task has a result; a listener added after that
// still runs.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * In this stub the task is completed directly through its own setResult and setException, whereas
 * in Huawei's library Task is abstract and a TaskCompletionSource completes it.
 */
public class Task<TResult> {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<TResult>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    /** Gives the task its result and runs the success listeners. */
    public synchronized void setResult(TResult result) {
        if (complete) throw new IllegalStateException("Task is already complete");
        this.result = result;
        complete = true;
        for (OnSuccessListener<TResult> l : successListeners) {
            postSuccess(l);
        }
        successListeners.clear();
        failureListeners.clear();
    }

    /** Fails the task and runs the failure listeners. */
    public synchronized void setException(Exception exception) {
        if (complete) throw new IllegalStateException("Task is already complete");
        this.exception = exception;
        complete = true;
        for (OnFailureListener l : failureListeners) {
            postFailure(l);
        }
        successListeners.clear();
        failureListeners.clear();
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized TResult getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public synchronized Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        if (!complete) {
            successListeners.add(listener);
        } else if (exception == null) {
            postSuccess(listener);
        }
        return this;
    }

    public synchronized Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (!complete) {
            failureListeners.add(listener);
        } else if (exception != null) {
            postFailure(listener);
        }
        return this;
    }

    private void postSuccess(OnSuccessListener<TResult> listener) {
        final TResult r = result;
        mainHandler.post(() -> listener.onSuccess(r));
    }

    private void postFailure(OnFailureListener listener) {
        final Exception e = exception;
        mainHandler.post(() -> listener.onFailure(e));
    }
}
