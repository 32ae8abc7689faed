/*
 * Hosts a ChatFragment for the conversation in the launching URI. The conversation type and target
 * id are read back from the fragment after it has taken the URI. The title comes from the URI's
 * title parameter. If that is empty, the name is fetched from the server in the way that suits the
 * conversation type. The option button, hidden for groups, opens a details screen for a result,
 * and back presses go to the fragment first.
 */
package cn.edu.calvedex.nahang.ui.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.BaseActivity;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.PublicServiceTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.PublicServiceInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

import io.rong.imlib.model.Conversation;

/**
 * The conversation screen, opened by rong://<package>/conversation/<type>?targetId=..&title=..: the
 * title is the conversation's name, and the option button opens the details of a private chat or a
 * public service.
 */
public class ChatActivity extends BaseActivity {
    private static final int REQUEST_DETAIL = 1;
    private ChatFragment fragment;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If super.onCreate has already finished the activity, no view or fragment is built.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.rce_activity_chat);
        Uri uri = getIntent().getData();
        fragment = new ChatFragment();
        // The type and target id are read from the fragment only after setUri, so they describe
        // this URI's conversation.
        fragment.setUri(uri);
        conversationType = fragment.getConversationType();
        targetId = fragment.getTargetId();
        getSupportFragmentManager().beginTransaction().replace(R.id.rce_chat_content, fragment).commit();
        // onOptionClick chooses only between private and public service details. Hiding the button
        // for groups keeps a group from opening public service details.
        actionBar.setOptionVisible(conversationType == Conversation.ConversationType.GROUP ? View.GONE : View.VISIBLE);
        showTitle(uri.getQueryParameter("title"));
        // The check runs on the title just stored by showTitle. A null or empty parameter starts
        // the server lookup.
        if (TextUtils.isEmpty(title)) {
            loadTitle();
        }
    }

    /**
     * The title is also kept in a field because onOptionClick passes it to the details screen.
     * Until a lookup answers, the details get the URI's value.
     */
    private void showTitle(String title) {
        this.title = title;
        actionBar.setTitle(title);
    }

    /** A conversation opened without a title is named after its person, group or public service. */
    private void loadTitle() {
        if (conversationType == Conversation.ConversationType.GROUP) {
            GroupTask.getInstance().getGroupInfo(targetId, new SimpleResultCallback<GroupInfo>() {
                @Override
                public void onSuccessOnUiThread(GroupInfo info) {
                    if (info != null) {
                        showTitle(info.getName());
                    }
                }
            });
        } else if (conversationType == Conversation.ConversationType.PRIVATE) {
            UserTask.getInstance().getStaffInfo(targetId, new SimpleResultCallback<StaffInfo>() {
                @Override
                public void onSuccessOnUiThread(StaffInfo info) {
                    // A private chat shows the alias the user set for the person when it is not
                    // empty, otherwise the person's name.
                    showTitle(TextUtils.isEmpty(info.getAlias()) ? info.getName() : info.getAlias());
                }
            });
        } else {
            // Every type other than group and private is looked up as a public service.
            PublicServiceTask.getInstance().getPublicServiceInfo(targetId, new SimpleResultCallback<PublicServiceInfo>() {
                @Override
                public void onSuccessOnUiThread(PublicServiceInfo info) {
                    if (info != null) {
                        showTitle(info.getName());
                    }
                }
            });
        }
    }

    @Override
    public void onOptionClick() {
        // Private chats open PrivateChatDetailActivity, and every other type that shows the button
        // opens PublicServiceChatDetailActivity. The type travels as its int value, which
        // ChatDetailActivity turns back with setValue.
        Intent intent = new Intent(this, conversationType == Conversation.ConversationType.PRIVATE
                ? PrivateChatDetailActivity.class : PublicServiceChatDetailActivity.class);
        intent.putExtra(Const.TARGET_ID, targetId);
        intent.putExtra(Const.conversationType, conversationType.getValue());
        intent.putExtra(Const.NAME, title);
        startActivityForResult(intent, REQUEST_DETAIL);
    }

    /** The details closed with OK when they moved on to another conversation. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK from the details closes this screen. Backing out of the details leaves the
        // conversation open.
        if (requestCode == REQUEST_DETAIL && resultCode == RESULT_OK) {
            finish();
        }
    }

    public void clearEditText() {
        // Clears the text in the fragment's input box.
        fragment.getInputEditText().setText("");
    }

    @Override
    public void onBackPressed() {
        // The fragment handles the back press first. The activity only goes back when the fragment
        // returns false.
        if (!fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
