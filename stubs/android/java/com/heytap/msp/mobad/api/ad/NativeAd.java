// Stand-in for the OPPO MobAd SDK's NativeAd: loadAd gives one ad whose title and image url derive
// from the position id; the ad stays valid until destroyAd.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.ArrayList;
import java.util.List;

public class NativeAd {

    private static final String TAG = "MobAdStub";
    private static final int ERROR_EMPTY_POS_ID = 10000;
    private static final String ERROR_EMPTY_POS_ID_MSG = "position id is empty";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final INativeAdListener listener;
    private volatile boolean destroyed;

    public NativeAd(Activity activity, String posId, INativeAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        Log.d(TAG, "NativeAd load posId=" + posId);
        if (posId == null || posId.isEmpty()) {
            deliver(() -> {
                Log.w(TAG, "NativeAd load failed posId=" + posId + " code=" + ERROR_EMPTY_POS_ID
                        + " msg=" + ERROR_EMPTY_POS_ID_MSG);
                listener.onAdFailed(new NativeAdError(ERROR_EMPTY_POS_ID, ERROR_EMPTY_POS_ID_MSG));
            });
            return;
        }
        deliver(() -> {
            Log.d(TAG, "NativeAd loaded posId=" + posId);
            List<INativeAdData> list = new ArrayList<>();
            list.add(new AdData());
            listener.onAdSuccess(list);
        });
    }

    public void destroyAd() {
        destroyed = true;
        Log.d(TAG, "NativeAd destroy posId=" + posId);
    }

    // Callbacks always go through the main looper, and are dropped once the ad is destroyed.
    private void deliver(Runnable callback) {
        handler.post(() -> {
            if (destroyed || listener == null) {
                Log.d(TAG, "NativeAd callback dropped posId=" + posId);
                return;
            }
            callback.run();
        });
    }

    private final class AdData implements INativeAdData {

        private final String title = "MobAd native " + posId;
        private final INativeAdFile imgFile = new AdFile("https://mobad.invalid/native/" + posId + ".png");

        @Override
        public boolean isAdValid() {
            return !destroyed;
        }

        @Override
        public void onAdShow(View view) {
            Log.d(TAG, "NativeAd report show posId=" + posId);
        }

        @Override
        public void onAdClick(View view) {
            Log.d(TAG, "NativeAd report click posId=" + posId);
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public List<INativeAdFile> getImgFiles() {
            List<INativeAdFile> files = new ArrayList<>();
            files.add(imgFile);
            return files;
        }
    }

    private static final class AdFile implements INativeAdFile {

        private final String url;

        AdFile(String url) {
            this.url = url;
        }

        @Override
        public String getUrl() {
            return url;
        }
    }
}
