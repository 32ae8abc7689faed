/*
 * Adds a forward action to the conversation's multi-select bar, titled with the
 * rce_forward_message string. A click copies the checked messages into an ArrayList, opens
 * ForwardActivity with them as a list, and then leaves multi-select mode.
 */
package cn.edu.calvedex.nahang.ui.forward;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import cn.edu.calvedex.nahang.R;

import io.rong.imkit.actions.IClickActions;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Message;

import java.util.ArrayList;

/** Forward on the multi-select bar: the checked messages go to the forward screen. */
public class ForwardClickActions implements IClickActions {

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rce_forward_message);
    }

    @Override
    public void onClick(Fragment curFragment) {
        // The cast assumes the action sits on a ConversationFragment; any other fragment type
        // throws ClassCastException here.
        ConversationFragment fragment = (ConversationFragment) curFragment;
        // putParcelableArrayListExtra needs an ArrayList, hence the copy.
        ArrayList<Message> messages = new ArrayList<>(fragment.getCheckedMessages());
        // With nothing checked it returns early and leaves the multi-select state as it is.
        if (messages.isEmpty()) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), ForwardActivity.class);
        intent.putParcelableArrayListExtra(ForwardConst.FORWARD_MESSAGE_LIST, messages);
        fragment.startActivity(intent);
        fragment.resetMoreActionState();
    }
}
