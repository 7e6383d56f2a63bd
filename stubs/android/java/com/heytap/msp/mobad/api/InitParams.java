// Stand-in for the OPPO MobAd SDK's InitParams: carries the debug flag given to MobAdManager.init.
package com.heytap.msp.mobad.api;

public class InitParams {

    final boolean debug;

    private InitParams(Builder builder) {
        this.debug = builder.debug;
    }

    public static class Builder {
        private boolean debug;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public InitParams build() {
            return new InitParams(this);
        }
    }
}
