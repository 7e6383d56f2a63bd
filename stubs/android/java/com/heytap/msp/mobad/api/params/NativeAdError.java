// Stand-in for the OPPO MobAd SDK's NativeAdError: the code and message of a failed native ad
// load.
package com.heytap.msp.mobad.api.params;

public class NativeAdError {

    public int code;
    public String msg;

    public NativeAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "NativeAdError{code=" + code + ", msg=" + msg + "}";
    }
}
