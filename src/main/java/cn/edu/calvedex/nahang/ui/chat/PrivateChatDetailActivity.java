/*
 * Shows the details of a one-to-one conversation. It loads the peer's staff info asynchronously to
 * fill the name and portrait, and wires taps for reporting, opening the user's profile, searching
 * messages, browsing pictures and turning the chat into a group. Group creation is a chain of
 * results: the contact picker returns under CHAT_PRIVATE_TO_GROUP, addMember appends the peer and
 * opens group setup, and that screen's CHAT_GROUP_CREATE result opens the new group chat and
 * closes this one. EventBus handlers, registered at the end of onCreate and removed in onDestroy,
 * keep the name and portrait current and close the screen on a back-to-list event.
 */
package cn.edu.calvedex.nahang.ui.chat;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.BaseActivity;
import cn.edu.calvedex.nahang.ui.IntentRequestCode;
import cn.edu.calvedex.nahang.ui.ReportActivity;
import cn.edu.calvedex.nahang.ui.contact.UserDetailActivity;
import cn.edu.calvedex.nahang.ui.group.ConversationMessageSearchActivity;
import cn.edu.calvedex.nahang.ui.group.SetGroupInfoActivity;
import cn.edu.calvedex.nahang.ui.picker.portal.SimpleContactMultiPickActivity;
import cn.edu.calvedex.nahang.ui.preview.ConversationPicturesPreviewActivity;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.edu.calvedex.nahang.ui.utils.Utils;
import cn.edu.calvedex.nahang.ui.widget.ListItemCommonTextView;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;
import cn.rongcloud.rce.lib.utils.IAM;

import io.rong.eventbus.EventBus;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imkit.widget.AsyncImageView;

import java.util.ArrayList;

public class PrivateChatDetailActivity extends ChatDetailActivity {

    AsyncImageView portraitImageView;
    TextView userNameTextView;
    private ListItemCommonTextView addMemberItem;
    private View addMemberItemDivider;
    private TextView tvDetail;
    /**
     * Name shown in the header and sent as the search title; updateStaffPortrait and a non-empty
     * alias event both overwrite it.
     */
    private String userName;
    private String portraitUri;
    private StaffInfo staffInfo;
    /**
     * Staff name from the first lookup; shown again when an alias is cleared.
     */
    private String originalName;
    private TextView jubao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.changeStatusBar(true, this);
        Utils.setLightStatusBar(this);
        setContentView(R.layout.rce_activity_private_chat_detail);
        Intent intent = getIntent();
        userNameTextView = findViewById(R.id.tv_user_name);
        userName = intent.getStringExtra(Const.NAME);
        userNameTextView.setText(userName);
        portraitImageView = findViewById(R.id.userPortrait);
        addMemberItem = findViewById(R.id.liv_add_member);
        addMemberItemDivider = findViewById(R.id.divider_add_member);
        tvDetail = findViewById(R.id.tv_detail);
        jubao = findViewById(R.id.jubao);

        // staffInfo and originalName stay null until this callback delivers a non-null result.
        UserTask.getInstance().getStaffInfo(targetId, new SimpleResultCallback<StaffInfo>() {
            @Override
            public void onSuccessOnUiThread(StaffInfo info) {
                if (info != null) {
                    staffInfo = info;
                    originalName = info.getName();
                    updateStaffPortrait(staffInfo);
                    // The add-member row and its divider are hidden when IAM.granted is false for
                    // the peer's user id and executive flag.
                    if (!IAM.granted(staffInfo.getUserId(), staffInfo.isExecutive())) {
                        addMemberItem.setVisibility(View.GONE);
                        addMemberItemDivider.setVisibility(View.GONE);
                    }
                }
            }
        });

        // For the file-transfer robot the add-member row is hidden, the detail text is shown, and
        // the avatar comes from the robot record in the local database.
        if (targetId.equals(FeatureConfigManager.getInstance().getFileTransferRobotId())) {
            UserBasicInfo info = UserTask.getInstance().getRobotUserInfoFromDb(targetId);
            addMemberItem.setVisibility(View.GONE);
            addMemberItemDivider.setVisibility(View.GONE);
            tvDetail.setVisibility(View.VISIBLE);
            if (info != null) {
                // The robot drawable is passed in both branches; an empty portrait URL falls back
                // to an avatar built from id and name.
                if (TextUtils.isEmpty(info.getPortraitUrl())) {
                    portraitImageView.setAvatar(info.getId(), info.getName(), R.drawable.common_file_robot);
                } else {
                    portraitImageView.setAvatar(info.getPortraitUrl(), R.drawable.common_file_robot);
                }
            } else {
                RceLog.e(TAG, "UserTask getRobotUserInfoFromDb return null! targetId:" + targetId);
            }
        }

        initCommonView();
        jubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PrivateChatDetailActivity.this, ReportActivity.class);
                // Request code 43 matches no case in onActivityResult, so its result always
                // reaches the superclass.
                startActivityForResult(intent,43);
            }
        });
        portraitImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The robot has no profile, so tapping its portrait does nothing.
                if (targetId.equals(FeatureConfigManager.getInstance().getFileTransferRobotId())) {
                    return;
                }
                Intent intent = new Intent(PrivateChatDetailActivity.this,UserDetailActivity.class);
                intent.putExtra(Const.USER_ID,targetId);
                startActivityForResult(intent, IntentRequestCode.VIEW_USER_DETAIL);
            }
        });
        addMemberItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> ids = new ArrayList<>();
                ids.add(targetId);
                // Results come back under CHAT_PRIVATE_TO_GROUP. targetId is passed in the list so the
                // current peer is part of the initial selection.
                SimpleContactMultiPickActivity.startPickForResult(
                        PrivateChatDetailActivity.this,
                        IntentRequestCode.CHAT_PRIVATE_TO_GROUP,
                        null,
                        ids,
                        3000,
                        0,
                        getString(R.string.rce_group_member_maximum));
            }
        });
        findViewById(R.id.itv_msg_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PrivateChatDetailActivity.this, ConversationMessageSearchActivity.class);
                intent.putExtra("conversationType", conversationType.getValue());
                intent.putExtra("conversationId", targetId);
                // By the time of the tap, userName may be the alias or the staff name rather than
                // the intent's name extra.
                intent.putExtra("conversationTitle", userName);
                startActivity(intent);
            }
        });
        findViewById(R.id.itv_msg_images).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
                // When requestPermissions returns false the tap ends here, and the preview opens
                // only on a tap where it returns true.
                if (!PermissionCheckUtil.requestPermissions(PrivateChatDetailActivity.this, permissions)) {
                    return;
                }
                Intent intent = new Intent(PrivateChatDetailActivity.this, ConversationPicturesPreviewActivity.class);
                intent.putExtra("target_id", targetId);
                intent.putExtra("conversation_type", conversationType.getValue());
                startActivity(intent);
            }
        });
        EventBus.getDefault().register(this);

    }


    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops the handlers from touching views of a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(Event.BackToConversationListEvent event) {
        finish();
    }


    /**
     * A non-empty alias replaces both userName and the header. An empty one restores only the
     * header, leaving userName as it was, and originalName is still null if the staff lookup has
     * not returned.
     */
    public void onEventMainThread(Event.AliasChangedEvent event) {
        String alias = event.getAlias();
        if (!TextUtils.isEmpty(alias)) {
            userName = alias;
            userNameTextView.setText(alias);
        } else {
            userNameTextView.setText(originalName);
        }
    }

    public void onEventMainThread(Event.StaffInfoUpdateEvent event) {
        // Only updates for this conversation's peer are applied; updateStaffPortrait then redoes
        // the name-or-alias choice, while originalName keeps the first lookup's name.
        if (targetId.equals(event.getStaffInfo().getUserId())) {
            staffInfo = event.getStaffInfo();
            updateStaffPortrait(staffInfo);
        }
    }

    @Override
    public void onCreateActionBar(BaseActivity.ActionBar actionBar) {
        // The option button is kept invisible so it still takes its space, and the title is a
        // fixed string.
        actionBar.setOptionVisible(View.INVISIBLE);
        actionBar.setMiddleTitle(getResources().getString(R.string.rce_chat_title));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every non-OK result is handed to the superclass, including the picker's and the group creation's.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IntentRequestCode.CHAT_PRIVATE_TO_GROUP:
                    // A null or empty list makes addMember return without opening group setup.
                    ArrayList<String> members = data.getStringArrayListExtra("selectedContacts");
                    addMember(members);
                    break;
                case IntentRequestCode.CHAT_GROUP_CREATE:
                    // This local targetId holds the new group's id and shadows the peer's id
                    // field.
                    String targetId = data.getStringExtra(Const.TARGET_ID);
                    String groupName = data.getStringExtra(Const.NAME);
                    if (targetId != null) {
                        IMTask.IMKitApi.startGroupChat(PrivateChatDetailActivity.this, targetId, groupName);
                    }
                    // The screen reports OK and closes even when no group id came back and no chat
                    // was opened.
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * An alias, when non-empty, wins over the name. For example, name "Li" with alias "Boss" shows
     * "Boss", and an empty alias shows "Li". An empty portrait URL gives an avatar built from user
     * id and name with the default portrait drawable; otherwise the URL is parsed and loaded.
     */
    private void updateStaffPortrait(StaffInfo staffInfo) {
        userName = staffInfo.getName();
        if (!TextUtils.isEmpty(staffInfo.getAlias())) {
            userName = staffInfo.getAlias();
        }
        userNameTextView.setText(userName);
        portraitUri = staffInfo.getPortraitUrl();
        if (TextUtils.isEmpty(portraitUri)) {
            portraitImageView.setAvatar(staffInfo.getUserId(), staffInfo.getName(), R.drawable.rc_default_portrait);
        } else {
            portraitImageView.setAvatar(Uri.parse(portraitUri));
        }
    }

    /**
     * For example, picked ids [a, b] become [a, b, targetId] and are sent as groupMembers. Null or
     * empty input ends here without changing anything.
     */
    private void addMember(ArrayList<String> staffIds) {
        if (staffIds == null || staffIds.size() < 1) {
            return;
        }
        // Appends the peer so the new group holds the picked staff plus the peer.
        staffIds.add(targetId);
        Intent intent = new Intent(this, SetGroupInfoActivity.class);
        intent.putStringArrayListExtra("groupMembers", staffIds);
        startActivityForResult(intent, IntentRequestCode.CHAT_GROUP_CREATE);
    }

}
