/*
 * Callback pair for a task's start and completion; each callback passes in the listener itself.
 */
package com.draronia.abwangpu.task;

public interface TaskListener<T> {
	void onTaskStart(TaskListener<T> l);

	void onTaskComplete(TaskListener<T> l, T result, Exception e);
}
