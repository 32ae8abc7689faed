package io.rong.imkit.mention;

import android.content.Context;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.rong.imkit.RongContext;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;

import java.util.ArrayList;
import java.util.List;

import standin.State;

/**
 * Stand-in for the IM kit's @-mentions: typing "@" in a group offers its other members; the picked
 * ones are named in the input and carried by the next text sent.
 */
public class RongMentionManager {
    private static final RongMentionManager INSTANCE = new RongMentionManager();
    private final List<String> mentioned = new ArrayList<>();

    public static RongMentionManager getInstance() {
        return INSTANCE;
    }

    /** The input of a newly opened conversation: no one is mentioned yet. */
    public void createInstance(Conversation.ConversationType type, String targetId, EditText input) {
        mentioned.clear();
    }

    /** Offers the group's other members; the one picked follows the "@" in the input. */
    public void mentionMember(Context context, String groupId, final EditText input) {
        JsonObject group = State.find("groups", "id", groupId);
        if (group == null) {
            return;
        }
        final List<String> ids = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        for (JsonElement member : group.getAsJsonArray("members")) {
            if (!member.getAsString().equals(RongIMClient.getInstance().getCurrentUserId())) {
                ids.add(member.getAsString());
                names.add(RongContext.getInstance().getUserName(groupId, member.getAsString()));
            }
        }
        OptionsPopupDialog.newInstance(context, names.toArray(new String[0])).setOptionsPopupDialogListener(which -> {
            mentioned.add(ids.get(which));
            input.getText().insert(input.getSelectionStart(), names.get(which) + " ");
        }).show();
    }

    /** The mentions of the text being sent, or null; they are used up. */
    public MentionedInfo onSendButtonClick() {
        if (mentioned.isEmpty()) {
            return null;
        }
        MentionedInfo info = new MentionedInfo(MentionedInfo.MentionedType.PART, mentioned);
        mentioned.clear();
        return info;
    }
}
