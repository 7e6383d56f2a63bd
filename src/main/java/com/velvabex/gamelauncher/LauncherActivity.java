/*
 * Forwards each lifecycle, focus, back and permission callback to GameEngineHelper, and runs
 * start-up as a chain of callbacks. The config callback drives the AdManager setup, and the splash
 * ad's close callback starts the update check. A failed config load loops through a dialog back to
 * loadServerConfig until a load succeeds.
 */
package com.velvabex.gamelauncher;

import android.app.Activity;
import android.os.Bundle;

import com.kongzue.dialogx.dialogs.MessageDialog;
import com.velvabex.admanager.AdManager;
import com.velvabex.admanager.model.AdPlatform;
import com.velvabex.admanager.model.AdType;
import com.velvabex.admanager.model.AppAdInfo;
import com.velvabex.gameenginehelper.GameEngineHelper;
import com.velvabex.gamelauncher.databinding.LauncherViewBinding;
import com.velvabex.kutils.KConfig;
import com.velvabex.oppoad.OppoAdSdk;

/**
 * The game's activity: shows the launcher view, loads the server config, registers the ad backend it
 * names, shows the splash ad and then checks for an update.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LauncherViewBinding.inflate(getLayoutInflater()).getRoot());
        GameEngineHelper.onActivityCreate(this);
        // No ad work happens here: AdPlatform, AdAppId and the ad lists arrive with the server
        // config, so all of it waits for onSuccess.
        loadServerConfig();
    }

    private void loadServerConfig() {
        KConfig.loadServerConfig(this, new KConfig.Callback() {
            @Override
            public void onSuccess() {
                LauncherApplication application = (LauncherApplication) getApplication();
                // init runs before addAdSdk and initNextAd so that the helpers read the config
                // just stored; the tests rerun init after changing AdSequeue to reload the lists.
                AdManager.getInstance().init(application);
                // equals is exact, so only the lowercase value oppo registers a backend; any other
                // value, or a missing key (default ""), leaves AdManager with no SDK.
                if (KConfig.getString("AdPlatform", "").equals("oppo")) {
                    AppAdInfo adInfo = new AppAdInfo();
                    adInfo.appId = KConfig.getString("AdAppId", "");
                    AdManager.getInstance().addAdSdk(AdPlatform.Oppo, new OppoAdSdk(application, adInfo, application.isDebuggable()));
                }
                // AdType.values() includes Invalid, so initNextAd is called with it too; on this
                // first pass each type starts loading its first entry.
                for (AdType adType : AdType.values()) {
                    AdManager.getInstance().initNextAd(adType, LauncherActivity.this);
                }
                // The update check is the splash's close callback, so it waits until the splash
                // closes; the tests show that callback also runs when the splash fails or has no
                // loaded ad.
                AdManager.getInstance().showSplashAd(LauncherActivity.this,
                        () -> UpdateHelper.checkUpdate(LauncherActivity.this, KConfig.getString("GameChannelKey", "")));
            }

            @Override
            public void onFail(String err) {
                // The dialog cannot be cancelled, so its only button, which calls loadServerConfig
                // again, is the sole way on from a failed load.
                MessageDialog.build()
                        .setTitle("提示")
                        .setMessage(err)
                        .setOkButton("重试")
                        .setCancelable(false)
                        .setOkButtonClickListener((baseDialog, v) -> {
                            // Each retry uses a fresh KConfig callback; failures can repeat
                            // without limit, each one showing a new dialog.
                            loadServerConfig();
                            return false;
                        }).show();
            }
        });
    }

    /**
     * This override and the ones below pass each event to GameEngineHelper after the superclass
     * handling; a listener set through setGameActivityListener receives them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        GameEngineHelper.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameEngineHelper.onActivityPause(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        GameEngineHelper.onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the default back handling is skipped and what
        // happens on back is left to GameEngineHelper.
        GameEngineHelper.onBackPressed(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GameEngineHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
