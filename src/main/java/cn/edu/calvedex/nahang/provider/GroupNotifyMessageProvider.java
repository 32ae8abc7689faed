/*
 * Turns group event notifications into one centred line of text with no portrait, covering
 * creation, dismissal, rename, notice clearing, owner change and mute changes. The parent class
 * supplies the row's holder. bindView only sets the text from getContentSummary, so the chat row
 * and the conversation summary always read the same. Names come from the group's cached display
 * names, falling back on the name carried in the message. The current user is shown with a "you"
 * string instead, and CUSTOM groups use different templates from other group types.
 */
package cn.edu.calvedex.nahang.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.message.GroupNotifyMessage;
import cn.rongcloud.rce.lib.model.GroupInfo;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;

import java.util.List;

@ProviderTag(messageContent = GroupNotifyMessage.class,
        showPortrait = false, centerInHorizontal = true, showSummaryWithName = false, showProgress = false)
public class GroupNotifyMessageProvider extends AbsGroupNotifyMessageProvider<GroupNotifyMessage> {

    @Override
    public void bindView(View view, GroupNotifyMessage content) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // The context comes from the bound view, so summary strings resolve with that view's
        // resources.
        Spannable spannable = getContentSummary(view.getContext(), content);
        holder.contentTextView.setText(spannable);
    }

    @Override
    public Spannable getContentSummary(Context context, GroupNotifyMessage data) {
        // Starts empty, so an action that sets nothing, such as ACTION_NOTICE, yields an empty
        // line rather than null.
        SpannableString spannable = new SpannableString("");
        switch (data.getActionType()) {
            case ACTION_CREATE:
                // CUSTOM groups say who created the group. Every other group type gets a welcome
                // line built from the group name instead.
                if(data.getGroupType() == GroupInfo.GroupType.CUSTOM){
                    // Compares the operator id with the logged-in user's id; a match replaces the
                    // name with the uppercase "you" string.
                    if(!data.getOperatorId().equals(IMTask.IMKitApi.getCurrentUserId())){
                        String name = GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(data.getGroupId(), data.getOperatorId(), data.getOperatorName());
                        spannable = new SpannableString(context.getString(R.string.rc_item_created_group, name));
                    }else{
                        String name = context.getString(cn.edu.calvedex.nahang.R.string.rce_group_you_uppercase);
                        spannable = new SpannableString(context.getString(R.string.rc_item_created_group, name));
                    }
                }else{
                    spannable = new SpannableString(context.getString(cn.edu.calvedex.nahang.R.string.rce_group_department_create_welcome,data.getGroupName()));
                }
                break;
            case ACTION_DISMISS:
                spannable = new SpannableString(context.getString(cn.edu.calvedex.nahang.R.string.rce_group_dismissed));
                break;
            case ACTION_RENAME:
                String groupName = data.getGroupName();
                if(data.getGroupType() == GroupInfo.GroupType.CUSTOM){
                    // Another member's name gets a trailing space before the template, but the
                    // "you" string does not. The new name is wrapped in double quotes, so "Team"
                    // is shown as "\"Team\"".
                    String name2 = !data.getOperatorId().equals(IMTask.IMKitApi.getCurrentUserId()) ?
                            GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(data.getGroupId(),data.getOperatorId(), data.getOperatorName()) + " " : context.getString(R.string.rc_item_you);
                    groupName = "\"" + groupName + "\"";
                    spannable = new SpannableString(context.getString(R.string.rc_item_change_group_name, name2, groupName));
                }else{
                    spannable = new SpannableString(context.getString(cn.edu.calvedex.nahang.R.string.rce_group_rename, groupName));
                }
                break;
            case ACTION_NOTICE:
                // Notice updates produce no text here and fall through with the empty string.
                break;
            case ACTION_NOTICE_DELETE:
                // No group-type distinction here: the operator's name, or "you", is prefixed
                // directly to the cleared-notice string.
                String name = !data.getOperatorId().equals(IMTask.IMKitApi.getCurrentUserId()) ?
                        GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(data.getGroupId(), data.getOperatorId(), data.getOperatorName()) : context.getString(R.string.rc_item_you);
                spannable = new SpannableString(name + context.getString(cn.edu.calvedex.nahang.R.string.rce_group_notice_cleared));
                break;
            case ACTION_UPDATE_GROUP_MANAGER:
                String userName;
                if (data.getGroupType() == GroupInfo.GroupType.CUSTOM) {
                    // Only the first target id and name are read, so both target lists must be
                    // non-empty. The four branches cross "is it me" with CUSTOM versus other group
                    // types to pick the owner template.
                    if (data.getTargetUserIds().get(0).equals(IMTask.IMKitApi.getCurrentUserId())) {
                        userName = context.getString(cn.edu.calvedex.nahang.R.string.rce_group_you_uppercase);
                        spannable = new SpannableString(userName + context.getString(cn.edu.calvedex.nahang.R.string.rce_become_new_group_owner_you));
                    } else {
                        userName = GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(data.getGroupId(), data.getTargetUserIds().get(0), data.getTargetUserNames().get(0));
                        spannable = new SpannableString(userName + context.getString(cn.edu.calvedex.nahang.R.string.rce_become_new_group_owner));
                    }
                }else{
                    if (data.getTargetUserIds().get(0).equals(IMTask.IMKitApi.getCurrentUserId())) {
                        userName = context.getString(cn.edu.calvedex.nahang.R.string.rce_group_you_uppercase);
                        spannable = new SpannableString(userName + context.getString(cn.edu.calvedex.nahang.R.string.rce_become_new_group_owner_you_department));
                    } else {
                        userName = GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(data.getGroupId(), data.getTargetUserIds().get(0), data.getTargetUserNames().get(0));
                        spannable = new SpannableString(userName + context.getString(cn.edu.calvedex.nahang.R.string.rce_become_new_group_owner_department));
                    }
                }
                break;
            case ACTION_MUTE_OPEN:
                spannable = new SpannableString(context.getString(cn.edu.calvedex.nahang.R.string.rce_group_all_mute_on));
                break;
            case ACTION_MUTE_CLOSE:
                spannable = new SpannableString(context.getString(cn.edu.calvedex.nahang.R.string.rce_group_all_mute_off));
                break;
            case ACTION_MUTE_ADD:
                String memberName = "";
                List<String> names = data.getTargetUserNames();
                List<String> targetIds = data.getTargetUserIds();
                // Loops over the name list and indexes the id list with the same i, so the id list
                // must be at least as long. With names [A, B, C], the result is A, then the split
                // string and B, then the split string and C.
                for (int i = 0; i < names.size(); i++) {
                    if (i == 0) {
                        memberName += GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(data.getGroupId(), targetIds.get(i), names.get(i));
                    } else {
                        memberName += context.getString(cn.edu.calvedex.nahang.R.string.rce_group_member_split) + GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(data.getGroupId(), targetIds.get(i), names.get(i));
                    }
                }
                // Exactly one name picks the singular template; zero or several pick the plural
                // one.
                spannable = names.size() == 1 ? new SpannableString(context.getString(cn.edu.calvedex.nahang.R.string.rce_group_member_mute_on, memberName)) : new SpannableString(context.getString(cn.edu.calvedex.nahang.R.string.rce_group_members_mute_on, memberName));
                break;
            case ACTION_MUTE_REMOVE:
                // Same joining as for muting, for members whose mute is lifted.
                String memberNameRemove = "";
                List<String> namesRemoved = data.getTargetUserNames();
                List<String> targetIdsRemoved = data.getTargetUserIds();
                for (int i = 0; i < namesRemoved.size(); i++) {
                    if (i == 0) {
                        memberNameRemove += GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(data.getGroupId(), targetIdsRemoved.get(i), namesRemoved.get(i));
                    } else {
                        memberNameRemove += context.getString(cn.edu.calvedex.nahang.R.string.rce_group_member_split) + GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(data.getGroupId(), targetIdsRemoved.get(i), namesRemoved.get(i));
                    }
                }
                spannable = namesRemoved.size() == 1 ? new SpannableString(context.getString(cn.edu.calvedex.nahang.R.string.rce_group_member_mute_off, memberNameRemove)) : new SpannableString(context.getString(cn.edu.calvedex.nahang.R.string.rce_group_members_mute_off, memberNameRemove));
                break;
            default:
                // Any action type not listed falls back to the kit's generic unknown-message text.
                spannable = new SpannableString(context.getString(R.string.rc_message_unknown));
                break;
        }
        return spannable;
    }

}
