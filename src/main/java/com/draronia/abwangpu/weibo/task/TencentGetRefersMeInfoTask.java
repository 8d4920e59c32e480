package com.draronia.abwangpu.weibo.task;

import com.draronia.abwangpu.task.AbstractTask;
import com.draronia.abwangpu.task.TaskListener;
import com.draronia.abwangpu.types.StatusesList;

/**
 * 获得与@ 我相关的信息
 *
 */
public class TencentGetRefersMeInfoTask extends AbstractTask<StatusesList>{

    /**
     * Takes only a listener; this task holds no OAuth credentials.
     */
    public TencentGetRefersMeInfoTask(TaskListener<StatusesList> taskListener) {
        super(taskListener);
    }

    @Override
    protected StatusesList doExecute() throws Exception {
        return null;
    }

}
