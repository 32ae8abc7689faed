package cn.rongcloud.rce.lib.model;

import java.util.List;

/** Stand-in for the SDK's multi-device settings: name and value pairs, and what they are settings of. */
public class DevicesManagerStatusInfo {
    private final String scope;
    private final List<DataBean> data;

    public DevicesManagerStatusInfo(String scope, List<DataBean> data) {
        this.scope = scope;
        this.data = data;
    }

    public String getScope() {
        return scope;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private final String name;
        private final String value;

        public DataBean(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
