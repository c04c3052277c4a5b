/*
 * Holds a finished flag, false at start, that subclasses read through isFinished.
 */
package com.vivo.easyshare.web.data.search.searchTask;

/**
 * 查询任务基类
 *
 */

public class BaseSearchTask {

    private boolean finished = false;

    protected boolean isFinished() {
        return finished;
    }
}
