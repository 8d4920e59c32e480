/*
 * Adds a completion callback that carries an extra flag object alongside the result and the
 * exception.
 */
package com.draronia.abwangpu.task;

public interface TaskListener2<T> extends TaskListener<T>{
    public void onTaskComplete(T result, Exception ex, Object flag);
}
