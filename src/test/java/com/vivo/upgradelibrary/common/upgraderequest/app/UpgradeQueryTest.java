package com.vivo.upgradelibrary.common.upgraderequest.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.vivo.upgradelibrary.common.modulebridge.AppPackageHolder;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.PathManagerHolder;
import com.vivo.upgradelibrary.common.modulebridge.SecurityManager;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.CacheChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.CheckNetWorkChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.FinalChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.PreCallBackChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.QueryManagerChain;
import com.vivo.upgradelibrary.normal.upgraderequest.NormalRequestApp;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import upgradeserver.UpgradeServer;

/**
 * The automatic query's network, cache, query and answer links against the stand-in upgrade
 * server on loopback (the app is version 1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpgradeQueryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File versions;
    private UpgradeServer server;

    /** The tail of AutoAppChainManager's chain (its first links need the upgrade notification). */
    static final class QueryChain extends AppChainManager {
        QueryChain() {
            super("com.vivo.share", AppUpgradeHolder.INSTANCE, false, true, "0");
        }

        @Override
        protected void initRequestChain() {
            addRequestChain(new CheckNetWorkChain());
            addRequestChain(new CacheChain());
            addRequestChain(new QueryManagerChain(mIQueryManager));
            addRequestChain(new FinalChain());
            addRequestChain(new PreCallBackChain());
        }

        @Override
        public boolean isManual() {
            return false;
        }
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ModuleBridgeHolder.manager.application = app;
        PathManagerHolder.pathManager.context = app;
        ModuleBridgeHolder.manager.updateInfoClass = AppUpdateInfo.class;
        ModuleBridgeHolder.manager.securityHandler = new SecurityManager();
        AppPackageHolder.appPackageInfo.refresh();
        AppUpgradeHolder.INSTANCE.updateInfo = null;
        Files.write(folder.newFile("share-2.apk").toPath(), new byte[2048]);
        versions = folder.newFile("versions.json");
        writeVersions(2);
        server = new UpgradeServer(versions, 0);
        ShadowSystemProperties.override(NormalRequestApp.SERVER_PROPERTY, server.getAddress());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void writeVersions(int vercode) throws Exception {
        Files.write(versions.toPath(), ("[{\"pkgName\":\"com.vivo.share\",\"vercode\":" + vercode
                + ",\"vername\":\"2.0\",\"level\":3,\"description\":\"fixes\",\"apk\":\"share-2.apk\"}]")
                .getBytes(StandardCharsets.UTF_8));
    }

    private static AppUpdateInfo query() throws InterruptedException {
        final AppUpdateInfo[] result = new AppUpdateInfo[1];
        QueryChain chain = new QueryChain();
        chain.registerCallBack(new UpgradeQueryHolder(info -> result[0] = info));
        chain.request();
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer", result[0]);
        return result[0];
    }

    @Test
    public void newerVersionIsAnsweredWith210ItsLevelAndDownloadUrl() throws Exception {
        AppUpdateInfo info = query();
        assertEquals(210, info.stat);
        assertEquals(3, info.level);
        assertEquals(2, info.vercode);
        assertEquals(2048, info.size);
        assertEquals(server.getAddress() + "/upgrade/apk/share-2.apk", info.durl);
        assertTrue(info.needUpdate);
        assertTrue(info.willShowDialog);
    }

    @Test
    public void sameVersionIsAnsweredWith200() throws Exception {
        writeVersions(1);
        AppUpdateInfo info = query();
        assertEquals(200, info.stat);
        assertFalse(info.needUpdate);
    }

    @Test
    public void offlineAnswers302WithoutAsking() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        server.stop();
        assertEquals(302, query().stat);
    }

    @Test
    public void secondQueryWithinAMinuteIsAnsweredFromTheCache() throws Exception {
        assertEquals(210, query().stat);
        versions.delete();
        assertEquals(210, query().stat);
    }

    @Test
    public void serverFailureReaches300() throws Exception {
        versions.delete();
        AppUpdateInfo info = query();
        assertEquals(300, info.stat);
        assertFalse(info.needUpdate);
    }
}
