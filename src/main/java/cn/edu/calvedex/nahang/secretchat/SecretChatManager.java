package cn.edu.calvedex.nahang.secretchat;

import android.content.Context;

/**
 * Sets up secret (encrypted, self-destructing) chats.
 */
public class SecretChatManager {
    private static final SecretChatManager INSTANCE = new SecretChatManager();
    private Context context;

    public static SecretChatManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
