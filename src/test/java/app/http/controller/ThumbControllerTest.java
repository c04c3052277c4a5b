package app.http.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.vivo.share.transfer.bean.TaskInfo;
import com.vivo.share.transfer.util.TaskManager;
import com.vivo.share.utils.RoleManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import app.file.ShareFileManager;
import app.server.HttpServer;
import app.server.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class ThumbControllerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void stopServer() {
        HttpServer.getInstance().stop();
    }

    @Test
    public void sharedImageIsAnsweredWithAPngThumbnail() throws Exception {
        File image = folder.newFile("photo.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShareFileManager.sharedPaths.clear();
        ShareFileManager.sharedPaths.add(image.getPath());
        RoleManager.setSelectedVersion(-17);
        // The task the PC's sharing set up (an earlier test may have cleared it).
        TaskManager.getInstance().setTaskInfo(TaskInfo.createTask());
        TaskManager.getInstance().setAllowedAddress("127.0.0.1");
        LoopbackServer.start();

        LoopbackServer.Reply reply = LoopbackServer.request("GET", "/thumb?fileuri=" + image.getPath(), null);

        assertEquals(200, reply.code);
        assertEquals((byte) 0x89, reply.body[0]);
        assertEquals('P', reply.body[1]);
        assertNotNull(BitmapFactory.decodeByteArray(reply.body, 0, reply.body.length));
    }
}
