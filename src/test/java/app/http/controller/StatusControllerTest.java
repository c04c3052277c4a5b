package app.http.controller;

import static org.junit.Assert.assertEquals;

import com.vivo.share.ShareServiceStack;
import com.vivo.share.transfer.bean.TaskInfo;
import com.vivo.share.transfer.util.TaskManager;
import com.vivo.share.utils.RoleManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.server.HttpServer;
import app.server.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class StatusControllerTest {

    @After
    public void stopServer() {
        HttpServer.getInstance().stop();
    }

    @Test
    public void acceptedStatusBindsThePeerAddressAndPort() throws Exception {
        TaskInfo task = TaskInfo.createTask();
        task.fileCount = 1;
        TaskManager.getInstance().setTaskInfo(task);
        TaskManager.getInstance().setAllowedAddress("Not allow");
        LoopbackServer.start();

        LoopbackServer.Reply reply = LoopbackServer.request("POST", "/status?status=0&device_port=10200", "");

        assertEquals(200, reply.code);
        // The answer is written before the status is handled.
        ShareServiceStack.waitFor(() -> "127.0.0.1".equals(TaskManager.getInstance().getAllowedAddress()));
        assertEquals("127.0.0.1", RoleManager.getReceiverAddress());
        assertEquals(10200, RoleManager.getReceiverPort());
    }
}
