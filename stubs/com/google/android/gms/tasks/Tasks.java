// Stand-in for com.google.android.gms.tasks.Tasks (play-services-tasks, not served): makers of
// finished Tasks, used by the stand-in GoogleSignIn.
package com.google.android.gms.tasks;

public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<TResult>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        return new Task<TResult>(null, e);
    }
}
