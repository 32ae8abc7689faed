package io.rong.imkit.emoticon;

import android.text.SpannableString;

/** Stand-in for the IM kit's emoji text: the system font draws emoji, so the text is kept as it is. */
public class AndroidEmoji {

    public static CharSequence ensure(String input) {
        return new SpannableString(input == null ? "" : input);
    }
}
