/*
 * Builds, in a static list shared by the whole process, one string per code point in the kit's
 * emoji array resource. getEmojis returns that live list, so it stays empty until init has run.
 */
package io.rongcloud.moment.kit.utils;

import android.content.Context;

import io.rongcloud.moment.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji the comment input offers, read once from the kit's code point table.
 */
public class EmojiUtil {
    private static final List<String> emojis = new ArrayList<>();

    public static void init(Context context) {
        // Once the list holds entries, later calls return at once, so the resource is read only on
        // the first call that fills the list.
        if (!emojis.isEmpty()) {
            return;
        }
        for (int codePoint : context.getResources().getIntArray(R.array.rcm_emoji_code_points)) {
            emojis.add(new String(Character.toChars(codePoint)));
        }
    }

    public static List<String> getEmojis() {
        return emojis;
    }
}
