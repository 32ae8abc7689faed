package cn.rongcloud.rce.lib.conference;

/** Stand-in for the call library's context: keeps the signalling server addresses. */
public class LibCallContext {
    private static String cmpServer;
    private static String snifferServer;

    public static void setCallServerInfo(String cmp, String sniffer) {
        cmpServer = cmp;
        snifferServer = sniffer;
    }
}
