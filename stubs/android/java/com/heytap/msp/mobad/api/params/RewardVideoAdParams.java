// Stand-in for the OPPO MobAd SDK's RewardVideoAdParams: holds the fetch timeout of a reward
// video request.
package com.heytap.msp.mobad.api.params;

public class RewardVideoAdParams {

    private final long fetchTimeout;

    private RewardVideoAdParams(Builder builder) {
        this.fetchTimeout = builder.fetchTimeout;
    }

    public static class Builder {
        private long fetchTimeout;

        public Builder setFetchTimeout(long fetchTimeout) {
            this.fetchTimeout = fetchTimeout;
            return this;
        }

        public RewardVideoAdParams build() {
            return new RewardVideoAdParams(this);
        }
    }
}
