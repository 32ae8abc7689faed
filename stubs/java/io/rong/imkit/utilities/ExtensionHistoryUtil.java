package io.rong.imkit.utilities;

import android.content.Context;

import io.rong.imlib.model.Conversation;

/** Stand-in for the IM kit's memory of each conversation's input mode (typing or voice). */
public class ExtensionHistoryUtil {
    private static final String PREFS = "RongExtension";

    public enum ExtensionBarState {
        NORMAL,
        VOICE
    }

    public static void setExtensionBarState(Context context, String key, Conversation.ConversationType type, ExtensionBarState state) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key + type.getName(), state.name()).apply();
    }

    public static ExtensionBarState getExtensionBarState(Context context, String key, Conversation.ConversationType type) {
        return ExtensionBarState.valueOf(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(key + type.getName(), ExtensionBarState.NORMAL.name()));
    }
}
