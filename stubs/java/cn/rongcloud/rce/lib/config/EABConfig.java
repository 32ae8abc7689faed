package cn.rongcloud.rce.lib.config;

import cn.rongcloud.rce.lib.utils.RCEImageDownloader;

/** Stand-in for the SDK's start-up configuration. The push and call-server values come from the stand-in data's "config". */
public class EABConfig {
    private String appServer;
    private boolean hmsPush;
    private RCEImageDownloader imageDownloader;

    public String getAppServer() {
        return appServer;
    }

    public boolean isHmsPush() {
        return hmsPush;
    }

    public String getMiAppId() {
        return standin.State.string(standin.State.object("config"), "miAppId");
    }

    public String getMiAppkey() {
        return standin.State.string(standin.State.object("config"), "miAppKey");
    }

    public String getBlinkCmp() {
        return standin.State.string(standin.State.object("config"), "blinkCmp");
    }

    public String getBlinkSniffer() {
        return standin.State.string(standin.State.object("config"), "blinkSniffer");
    }

    public static class Builder {
        private final EABConfig config = new EABConfig();

        public Builder setAppServer(String appServer) {
            config.appServer = appServer;
            return this;
        }

        public Builder enableHMS(boolean enable) {
            config.hmsPush = enable;
            return this;
        }

        public Builder imageDownloader(RCEImageDownloader downloader) {
            config.imageDownloader = downloader;
            return this;
        }

        public EABConfig build() {
            return config;
        }
    }
}
