package com.vivo.share.exchange;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.vivo.easytransfer.service.EasyTransferService;
import com.vivo.share.App;
import com.vivo.share.utils.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VivoShareBackupRestoreTest {

    @Test
    public void backupThenRestoreBringsTheConsentBack() throws Exception {
        App app = App.getInstance();
        SharedPrefUtils.setAuthorized(app, true);
        EasyTransferService.TransferBinder binder = (EasyTransferService.TransferBinder)
                Robolectric.buildService(VivoShareTransferService.class).create().get().onBind(new Intent());

        byte[] oldPhoneData = binder.backup();
        SharedPrefUtils.setAuthorizeVersion(app, 0);
        assertFalse(SharedPrefUtils.isAuthorized(app));

        assertTrue(binder.restore(oldPhoneData));
        assertTrue(SharedPrefUtils.isAuthorized(app));
    }
}
