// Stand-in for Play services tasks: a Task that is already complete, with a result or an exception;
// listeners are called at once on the caller's thread.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<T> {

    private final T result;
    private final Exception exception;

    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /** Throws IllegalStateException wrapping the failure when the task did not succeed. */
    public T getResult() {
        if (exception != null) {
            // The real Task throws RuntimeExecutionException here.
            throw new IllegalStateException(exception);
        }
        return result;
    }

    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        // The activity is ignored; real activity-scoped listeners are removed when it stops.
        listener.onComplete(this);
        return this;
    }
}
