/*
 * Callback contract that receives a list of results together with any exception.
 */
package com.draronia.abwangpu.task;

import java.util.List;

public interface PageTaskListener<T> {
    @Deprecated
    void onTaskCompelete(List<T> result, Exception e);
}
