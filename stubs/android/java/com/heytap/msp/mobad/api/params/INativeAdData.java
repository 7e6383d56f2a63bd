// Stand-in for the OPPO MobAd SDK's INativeAdData: one loaded native ad, with its title, image
// files, and the show and click reports.
package com.heytap.msp.mobad.api.params;

import android.view.View;

import java.util.List;

public interface INativeAdData {

    boolean isAdValid();

    void onAdShow(View view);

    void onAdClick(View view);

    String getTitle();

    List<INativeAdFile> getImgFiles();
}
