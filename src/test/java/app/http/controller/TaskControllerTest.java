package app.http.controller;

import static org.junit.Assert.assertEquals;

import com.vivo.share.transfer.bean.TaskInfo;
import com.vivo.share.transfer.util.TaskManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.server.HttpServer;
import app.server.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class TaskControllerTest {

    @After
    public void stopServer() {
        HttpServer.getInstance().stop();
    }

    @Test
    public void postedTaskIsStoredAndAnsweredWithSuccess() throws Exception {
        LoopbackServer.start();

        LoopbackServer.Reply reply = LoopbackServer.request("POST", "/task",
                "{\"id\":\"peer-1\",\"name\":\"Peer\",\"count\":2,\"size\":300,\"imageFileCount\":2}");

        assertEquals(200, reply.code);
        assertEquals("{\"status\":0,\"error\":\"sucess\"}", reply.text());
        TaskInfo task = TaskManager.getInstance().getTaskInfo();
        assertEquals("peer-1", task.senderId);
        assertEquals(2, task.fileCount);
        assertEquals("image/*", task.mimeType);
        // The receiver serves nobody until a peer is bound by POST /status?status=0.
        assertEquals("Not allow", TaskManager.getInstance().getAllowedAddress());
        assertEquals(2, TaskManager.getInstance().getFailCount());
    }
}
