// Stand-in for Google Play services' com.google.android.gms.tasks.Tasks: a task already completed with a result.
package com.google.android.gms.tasks;

public final class Tasks {
    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result);
    }
}
