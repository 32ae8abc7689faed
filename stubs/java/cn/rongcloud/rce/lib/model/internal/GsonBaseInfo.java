package cn.rongcloud.rce.lib.model.internal;

/** Stand-in for the SDK's reply envelope, read with gson: code 10000 is success. */
public class GsonBaseInfo {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
