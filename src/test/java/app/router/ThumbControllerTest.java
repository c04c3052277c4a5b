package app.router;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

/**
 * GET /thumb against the running server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThumbControllerTest {
    private final WebShareServer server = new WebShareServer();
    private MediaStoreRows media;

    @Before
    public void setUp() throws Exception {
        media = MediaStoreRows.install();
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void thumbOfAnImageIsASmallPng() throws Exception {
        File image = media.add("DCIM/Camera/a.png", "image/png", 0, 10);
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WebShareServer.Reply reply = server.get("/thumb?fileuri=" + URLEncoder.encode(image.getPath(), "UTF-8"));
        assertEquals("image/png", reply.contentType);
        Bitmap thumb = BitmapFactory.decodeByteArray(reply.body, 0, reply.body.length);
        assertEquals(100, thumb.getWidth());
        assertEquals(100, thumb.getHeight());
    }
}
