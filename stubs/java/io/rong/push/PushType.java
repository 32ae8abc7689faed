package io.rong.push;

/** Stand-in for the push SDK's channel types. */
public enum PushType {
    RONG,
    HUAWEI,
    XIAOMI,
    OPPO,
    VIVO
}
