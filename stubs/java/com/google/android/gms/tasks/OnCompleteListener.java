// Stand-in for Play services tasks: the listener called when a Task completes.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {

    void onComplete(Task<T> task);
}
