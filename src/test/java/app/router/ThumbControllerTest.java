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
 * GET /thumb and /bigthumb against the running server.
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

    /** A red PNG picture of the given size, listed in MediaStore. */
    private File picture(String path, int width, int height) throws Exception {
        File image = media.add(path, "image/png", 0, 10);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return image;
    }

    private Bitmap png(String path) throws Exception {
        WebShareServer.Reply reply = server.get(path);
        assertEquals(reply.text(), "image/png", reply.contentType);
        return BitmapFactory.decodeByteArray(reply.body, 0, reply.body.length);
    }

    @Test
    public void thumbOfAnImageIsASmallPng() throws Exception {
        File image = picture("DCIM/Camera/a.png", 300, 200);
        Bitmap thumb = png("/thumb?fileuri=" + URLEncoder.encode(image.getPath(), "UTF-8"));
        assertEquals(100, thumb.getWidth());
        assertEquals(100, thumb.getHeight());
    }

    /** A picture opened large keeps its full size up to about 900 pixels on its short side. */
    @Test
    public void pictureOpensLarge() throws Exception {
        File image = picture("Pictures/wide.png", 1200, 1000);
        Bitmap large = png("/bigthumb?fileuri=" + URLEncoder.encode(image.getPath(), "UTF-8"));
        assertEquals(1200, large.getWidth());
        assertEquals(1000, large.getHeight());
    }
}
