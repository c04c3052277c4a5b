package com.vivo.share.provider;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.os.Environment;

import com.vivo.share.App;
import com.vivo.share.utils.FileUtils;
import com.vivo.share.utils.StorageManagerUtil2;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareFileProviderTest {

    /** FileProvider keeps the roots it first resolved for the process; other tests have other folders. */
    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void aReceivedFileGetsAContentUriThatOpens() throws Exception {
        App app = App.getInstance();
        File dir = new File(Environment.getExternalStorageDirectory(), StorageManagerUtil2.getRelativeAppDir());
        dir.mkdirs();
        File received = new File(dir, "note.txt");
        try (FileOutputStream out = new FileOutputStream(received)) {
            out.write("hello".getBytes(StandardCharsets.UTF_8));
        }

        Uri uri = FileUtils.getUriFromFileProvider(app, received);
        assertEquals("content", uri.getScheme());
        assertEquals("com.vivo.share.fileprovider", uri.getAuthority());
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                app.getContentResolver().openInputStream(uri), StandardCharsets.UTF_8))) {
            assertEquals("hello", reader.readLine());
        }
    }
}
