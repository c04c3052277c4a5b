package app.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.webshare.ShareApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileSizeUtilsTest {

    @Test
    public void sizesStepUpAUnitPast900AndKeepTwoDecimalsBelowTen() {
        ShareApi.setContext(RuntimeEnvironment.getApplication());
        assertEquals("500 B", FileSizeUtils.formatFileSizeWithBase(500, 1024));
        assertEquals("0.93 KB", FileSizeUtils.formatFileSizeWithBase(950, 1024));
        assertEquals("5.00 MB", FileSizeUtils.formatFileSizeWithBase(5_000_000L, 1000));
        assertEquals("4.77 MB", FileSizeUtils.formatFileSizeWithBase(5_000_000L, 1024));
        assertEquals("250 GB", FileSizeUtils.formatFileSizeWithBase(250L * FileSizeUtils.GIGABYTE, 1024));
    }
}
