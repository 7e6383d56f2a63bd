// Stand-in for the OPPO MobAd SDK's NativeAd: loadAd gives one ad whose title and image url derive
// from the position id; the ad stays valid until destroyAd.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.ArrayList;
import java.util.List;

public class NativeAd extends StandInAd {
    private final INativeAdListener listener;

    public NativeAd(Activity activity, String posId, INativeAdListener listener) {
        super(posId);
        this.listener = listener;
    }

    @Override
    Object listener() {
        return listener;
    }

    public void loadAd() {
        load(() -> {
            List<INativeAdData> list = new ArrayList<>();
            list.add(new AdData());
            listener.onAdSuccess(list);
        }, (code, msg) -> listener.onAdFailed(new NativeAdError(code, msg)));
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
            log("report show");
        }

        @Override
        public void onAdClick(View view) {
            log("report click");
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
