package cn.rongcloud.rce.lib.config;

/** Stand-in for the SDK's refreshed feature configuration: the moment server's address. */
public class ConfigInfo {
    private final Features features = new Features();

    public Features getFeatures() {
        return features;
    }

    public static class Features {
        private final Moment moment = new Moment();

        public Moment getMoment() {
            return moment;
        }
    }

    public static class Moment {
        public String getServerAddress() {
            return FeatureConfigManager.getInstance().getMomentUrl();
        }
    }
}
