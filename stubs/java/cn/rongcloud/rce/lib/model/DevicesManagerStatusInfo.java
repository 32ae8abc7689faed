package cn.rongcloud.rce.lib.model;

import java.util.List;

/** Stand-in for the SDK's multi-device settings: name and value pairs. */
public class DevicesManagerStatusInfo {
    private final List<DataBean> data;

    public DevicesManagerStatusInfo(List<DataBean> data) {
        this.data = data;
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
