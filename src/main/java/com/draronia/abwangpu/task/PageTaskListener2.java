/*
 * Extends the list callback with a variant that also passes back a flag object supplied by the
 * caller.
 */
package com.draronia.abwangpu.task;

import java.util.List;

public interface PageTaskListener2<T> extends PageTaskListener<T>{
    @Override
    @Deprecated
    void onTaskCompelete(List<T> result, Exception e);

    void onTaskCompelete(List<T> result, Exception e, Object flag);
}
