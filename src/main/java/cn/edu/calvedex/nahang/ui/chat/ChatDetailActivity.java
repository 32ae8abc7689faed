/*
 * Subclass detail screens inherit the target and type read from the intent. Each subclass calls
 * initCommonView once it has set a layout containing the top, mute and clear rows. Each switch is
 * loaded from ConversationTask before it gets its listener. Clearing asks for confirmation, then
 * loads every local message id and deletes them in one batch.
 */
package cn.edu.calvedex.nahang.ui.chat;

import android.os.Bundle;
import android.widget.Toast;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.BaseActivity;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.edu.calvedex.nahang.ui.widget.ListItemSwitchButton;
import cn.edu.calvedex.nahang.ui.widget.PromptDialog;
import cn.rongcloud.rce.lib.ConversationTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

/**
 * The base of a conversation's details: the conversation comes in Const.TARGET_ID and
 * Const.conversationType (its number). The common rows keep the conversation on top, mute it, and
 * clear its messages.
 */
public class ChatDetailActivity extends BaseActivity {
    protected String targetId;
    protected Conversation.ConversationType conversationType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both fields are read before super.onCreate, so they are already set while BaseActivity's
        // onCreate runs and anything it invokes.
        targetId = getIntent().getStringExtra(Const.TARGET_ID);
        // The type travels as its int value, and a missing extra is read as 0.
        conversationType = Conversation.ConversationType.setValue(getIntent().getIntExtra(Const.conversationType, 0));
        super.onCreate(savedInstanceState);
    }

    /** Wires the rows of the layout that every conversation's details have; the switches show the server's settings. */
    protected void initCommonView() {
        final ListItemSwitchButton top = findViewById(R.id.rce_conversation_top);
        final ListItemSwitchButton mute = findViewById(R.id.rce_conversation_mute);
        ConversationTask.getInstance().isTop(targetId, conversationType, new SimpleResultCallback<Boolean>() {
            @Override
            public void onSuccessOnUiThread(Boolean isTop) {
                // The server state is shown before the listener is attached, so showing it does
                // not send a change back.
                top.setCheckedImmediately(isTop);
                // Each toggle sends the new state through done(), which ignores the answer. The
                // switch keeps whatever position the user set.
                top.setSwitchButtonChangedListener((button, checked) ->
                        ConversationTask.getInstance().setConversationTop(targetId, conversationType, checked, done()));
            }
        });
        ConversationTask.getInstance().isMute(targetId, conversationType, new SimpleResultCallback<Boolean>() {
            @Override
            public void onSuccessOnUiThread(Boolean isMute) {
                mute.setCheckedImmediately(isMute);
                mute.setSwitchButtonChangedListener((button, checked) ->
                        ConversationTask.getInstance().setConversationMute(targetId, conversationType, checked, done()));
            }
        });
        findViewById(R.id.clearChatMessage).setOnClickListener(v -> {
            PromptDialog dialog = PromptDialog.newInstance(this, "", getString(R.string.rce_clear_chat_message_confirm));
            dialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
                @Override
                public void onPositiveButtonClicked() {
                    clearMessages();
                }

                @Override
                public void onNegativeButtonClicked() {
                }
            });
            dialog.show();
        });
    }

    /**
     * A callback that takes the answer and does nothing with it, shared by both switches.
     */
    private SimpleResultCallback<Boolean> done() {
        return new SimpleResultCallback<Boolean>() {
            @Override
            public void onSuccessOnUiThread(Boolean ok) {
            }
        };
    }

    private void clearMessages() {
        // With no object-name filter and a count of Integer.MAX_VALUE, the whole local history of
        // this conversation is requested in one call.
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, null, -1, Integer.MAX_VALUE,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        // Collects every loaded message's id; for example, three messages give an
                        // array of three ids. No callback is passed to deleteMessages, so the
                        // toast shows without waiting for the delete.
                        int[] ids = new int[messages.size()];
                        for (int i = 0; i < ids.length; i++) {
                            ids[i] = messages.get(i).getMessageId();
                        }
                        RongIM.getInstance().deleteMessages(ids, null);
                        Toast.makeText(ChatDetailActivity.this, R.string.rce_clear_chat_message_done, Toast.LENGTH_SHORT).show();
                    }

                    // A load error is dropped: nothing is deleted and no message is shown.
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }
}
