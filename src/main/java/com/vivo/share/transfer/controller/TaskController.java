/*
 * Accepts a new task description and converts it to TaskInfo. It then resets the shared
 * TaskManager state for that task and starts receiving asynchronously, replying success before the
 * receive finishes.
 */
package com.vivo.share.transfer.controller;

import log.Logger;

import com.vivo.share.App;
import com.vivo.share.services.AsyncService;
import com.vivo.share.transfer.bean.TaskInfo;
import com.vivo.share.transfer.bean.TaskInfoConverter;
import com.vivo.share.transfer.bean.TaskInfoV1;
import com.vivo.share.transfer.server.HttpResponseUtils;
import com.vivo.share.transfer.util.TaskManager;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.router.Routed;

public class TaskController extends Controller<TaskInfoV1> {
    private static final String TAG = "TaskController";

    @Override
    void process(ChannelHandlerContext ctx, Routed routed, TaskInfoV1 body) {
        Logger.warn(TAG, "process: :" + body);

        TaskInfo taskInfo = TaskInfoConverter.convert(body);

        TaskManager.getInstance().setTaskInfo(taskInfo);
        // Placeholder until a status 0 report stores the peer's IP. WebSocketController accepts
        // handshakes only while this value is empty or "Not allow".
        TaskManager.getInstance().setAllowedAddress("Not allow");
        TaskManager.getInstance().setSuccessCount(0);
        // The fail count starts at the full file count of the new task.
        TaskManager.getInstance().setFailCount(taskInfo.fileCount);

        //异步执行任务
        AsyncService.startReceiveTask(App.getInstance(), taskInfo);
        HttpResponseUtils.responseSuccess(ctx);
    }

}
