package cn.rongcloud.rce.lib.conference;

/** Stand-in for the intercom client: keeps the listener; no intercom calls come in here. */
public class ConferenceCallClient {
    private static final ConferenceCallClient INSTANCE = new ConferenceCallClient();
    private IConferenceCallReceivedListener listener;

    public static ConferenceCallClient getInstance() {
        return INSTANCE;
    }

    public void setConferenceCallReceivedListener(IConferenceCallReceivedListener listener) {
        this.listener = listener;
    }
}
