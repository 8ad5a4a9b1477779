/*
 * Result hook for a task; callers check the untyped response by its type.
 */
package io.jalrivik.basic.async.task;

public interface AsyncTaskCallBack {

    void onTaskCompleted(Object response);
}
