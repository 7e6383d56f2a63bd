// Stand-in for the OPPO MobAd SDK's INativeAdFile: one image file of a native ad.
package com.heytap.msp.mobad.api.params;

public interface INativeAdFile {

    String getUrl();
}
