/*
 * Tests the update flow against GameServer's getNewestApkInfo. Launching shows a version 2 dialog
 * with update and later buttons, and updating downloads the served APK into the cache and starts
 * an installer via a FileProvider content URI. A forced update drops the later button, and
 * ApkInstallUtils.install reports whether an installer activity resolves.
 */
package com.velvabex.gamelauncher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.kongzue.dialogx.interfaces.BaseDialog;
import com.velvabex.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider keeps each authority's roots statically; every test has another data dir.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        TestSupport.finish();
    }

    /**
     * Registers a fake package-installer activity that handles VIEW of APK content URIs, so the
     * install intent resolves; without it, install returns false.
     */
    private static void addInstaller(Activity a) throws Exception {
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        filter.addDataType("application/vnd.android.package-archive");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(installer, filter);
    }

    /**
     * The download path segment corresponds to the cache's download folder, where these tests find
     * their files. The read grant lets the installer open the content URI.
     */
    private static void assertInstallIntent(Intent i, String file) {
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(Uri.parse("content://com.velvabex.gamelauncher.fileProvider/download/" + file), i.getData());
        assertEquals("application/vnd.android.package-archive", i.getType());
        assertTrue((i.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void newerVersionDownloadsIntoCacheAndHandsToInstaller() throws Exception {
        LauncherActivity a = TestSupport.launch();
        addInstaller(a);
        TestSupport.awaitText(a, "版本编号:2");
        assertNotNull(TestSupport.findText(a.getWindow().getDecorView(), "下次再说"));
        TestSupport.click(a, "立即更新");
        // Waits on the started-activity queue because the download and hand-off finish after the
        // click returns.
        TestSupport.await("installer", () -> shadowOf(a.getApplication()).peekNextStartedActivity() != null);
        assertInstallIntent(shadowOf(a.getApplication()).getNextStartedActivity(), "game-1.1.0.apk");
        File served = new File(System.getProperty("gameserver.data"), "files/game-1.1.0.apk");
        // A length equal to the served file, plus exactly one request for it, shows a single
        // complete download.
        assertEquals(served.length(), new File(a.getCacheDir(), "download/game-1.1.0.apk").length());
        assertEquals(1, GameServer.received("/files/game-1.1.0.apk").size());
    }

    @Test
    public void forcedUpdateHasNoCancelAndSameVersionShowsNothing() throws Exception {
        LauncherActivity a = TestSupport.launch();
        TestSupport.awaitText(a, "版本编号:2");
        BaseDialog.cleanAll();
        UpdateHelper.checkUpdate(a, "beta");
        // The beta check is awaited through its request count (the second getNewestApkInfo after
        // the launch check) because it is expected to show nothing.
        TestSupport.await("beta check", () -> GameServer.received("/default/config/getNewestApkInfo").size() == 2);
        UpdateHelper.checkUpdate(a, "forced");
        TestSupport.awaitText(a, "版本编号:3");
        assertNull(TestSupport.findText(a.getWindow().getDecorView(), "下次再说"));
        // The beta check must not have shown a dialog for version 1.
        assertNull(TestSupport.findText(a.getWindow().getDecorView(), "版本编号:1"));
    }

    @Test
    public void installNeedsAResolvingInstaller() throws Exception {
        LauncherActivity a = TestSupport.launch();
        File dir = new File(a.getCacheDir(), "download");
        dir.mkdirs();
        File apk = new File(dir, "x.apk");
        // An empty file is enough here; each fail(e) callback makes the test fail if install
        // reports an error.
        new FileOutputStream(apk).close();
        assertFalse(ApkInstallUtils.install(a, apk, e -> fail(e)));
        assertNull(shadowOf(a.getApplication()).getNextStartedActivity());
        addInstaller(a);
        assertTrue(ApkInstallUtils.install(a, apk, e -> fail(e)));
        Intent started = shadowOf(a.getApplication()).getNextStartedActivity();
        assertInstallIntent(started, "x.apk");
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
