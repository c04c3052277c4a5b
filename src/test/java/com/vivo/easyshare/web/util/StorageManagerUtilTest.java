package com.vivo.easyshare.web.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import com.vivo.easyshare.web.util.StorageManagerUtil.StorageType;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.StorageVolumeBuilder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorageManagerUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void addVolume(String id, String path, boolean primary, String state) {
        UserHandle user = Process.myUserHandle();
        shadowOf(context.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder(id, new File(path), id, user, state)
                        .setIsPrimary(primary).setIsRemovable(!primary).build());
    }

    @Test
    public void withoutListedVolumesTheInternalStorageIsTheExternalStorageDirectory() {
        String internal = Environment.getExternalStorageDirectory().getAbsolutePath();
        assertEquals(internal, StorageManagerUtil.getPrimaryStoragePath(context));
        assertEquals(internal, StorageManagerUtil.getInternalStorageRootPath());
        assertEquals("", StorageManagerUtil.getSecondaryStoragePath(context));
        assertNull(StorageManagerUtil.getSecondaryStorageRoot(context));
        assertFalse(StorageManagerUtil.isStorageMounted(context, StorageType.ExternalStorage));
        assertTrue(StorageManagerUtil.isStorageMounted(context, StorageType.InternalStorage));
        assertEquals(StorageType.InternalStorage, StorageManagerUtil.getStorageType(internal));
    }

    @Test
    public void volumesAreSortedIntoInternalSdCardAndUsbByTheirKind() {
        addVolume("primary", "/storage/emulated/0", true, Environment.MEDIA_MOUNTED);
        addVolume("sd", "/storage/1234-ABCD", false, Environment.MEDIA_MOUNTED);
        addVolume("usb", "/storage/otg/sda1", false, Environment.MEDIA_MOUNTED);
        addVolume("sd2", "/storage/5678-EFAB", false, Environment.MEDIA_UNMOUNTED);

        assertEquals("/storage/emulated/0", StorageManagerUtil.getPrimaryStoragePath(context));
        assertEquals("/storage/1234-ABCD", StorageManagerUtil.getSecondaryStoragePath(context));
        assertEquals(Arrays.asList("/storage/otg/sda1"), StorageManagerUtil.getOtgPaths(context));
        assertEquals(StorageType.UsbStorage, StorageManagerUtil.getStorageType("/storage/otg/sda1"));
        assertEquals(StorageType.ExternalStorage, StorageManagerUtil.getStorageType("/storage/1234-ABCD"));
        assertNull(StorageManagerUtil.getStorageType("/storage/1234-ABCD/DCIM"));
        // Only mounted volumes are storages to list; every volume counts as a volume path.
        assertArrayEquals(new String[]{"/storage/emulated/0", "/storage/1234-ABCD", "/storage/otg/sda1"},
                StorageManagerUtil.getStoragePaths(context));
        assertEquals(4, StorageManagerUtil.getVolumePathList(context).size());
        assertFalse(StorageManagerUtil.isReadableVolumeRoot(context, "/storage/5678-EFAB"));
    }
}
