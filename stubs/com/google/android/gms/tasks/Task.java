// Stand-in for com.google.android.gms.tasks.Task (play-services-tasks, not served): an already
// finished task, made by Tasks.forResult or Tasks.forException.
package com.google.android.gms.tasks;

public class Task<TResult> {

    private final TResult result;
    private final Exception exception;

    Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /**
     * Returns the result, or throws the failure when it is an X. Any other failure is thrown
     * wrapped in a RuntimeException (the real library's RuntimeExecutionException).
     */
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exception != null) {
            if (exceptionType.isInstance(exception)) {
                throw exceptionType.cast(exception);
            }
            throw new RuntimeException(exception);
        }
        return result;
    }
}
