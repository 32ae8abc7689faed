package io.rong.push.pushconfig;

/** Stand-in for the push SDK's configuration of the vendor push channels. */
public class PushConfig {
    private String miAppId;
    private String miAppKey;
    private boolean hwPush;
    private boolean vivoPush;
    private String oppoAppKey;
    private String oppoAppSecret;

    public static class Builder {
        private final PushConfig config = new PushConfig();

        public Builder enableMiPush(String appId, String appKey) {
            config.miAppId = appId;
            config.miAppKey = appKey;
            return this;
        }

        public Builder enableHWPush(boolean enable) {
            config.hwPush = enable;
            return this;
        }

        public Builder enableVivoPush(boolean enable) {
            config.vivoPush = enable;
            return this;
        }

        public Builder enableOppoPush(String appKey, String appSecret) {
            config.oppoAppKey = appKey;
            config.oppoAppSecret = appSecret;
            return this;
        }

        /**
         * No vendor channel is registered from these values in this stub. The real config is read
         * at start-up to turn on the Mi, Huawei, vivo and OPPO push channels.
         */
        public PushConfig build() {
            return config;
        }
    }
}
