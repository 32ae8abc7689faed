package io.rong.imkit.actions;

import android.content.Context;

import androidx.fragment.app.Fragment;

/** Stand-in for the IM kit's action of the multi-select bar under a conversation. */
public interface IClickActions {
    String obtainTitle(Context context);

    void onClick(Fragment curFragment);
}
