/*
 * Sends the keyword to the group task, which delivers the groups found through reportTo to the
 * search manager on the UI thread. Each row shows the organise icon and the group name with the
 * keyword coloured, with no detail line. A tap opens the group's conversation, using the group's
 * id and name.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx.modules;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.widget.searchx.BackStackManager;
import cn.edu.calvedex.nahang.ui.widget.searchx.viewHolder.BaseResultItemViewHolder;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.model.GroupInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * Finds my groups by name; a tap opens the group's chat.
 */
public class GroupSearchModule extends OneListSearchModule<GroupInfo> {

    @Override
    public void search(String keyword) {
        // The callback from reportTo overrides only onSuccessOnUiThread, so only a successful
        // search reaches the manager.
        GroupTask.getInstance().searchGroup(keyword, reportTo(keyword));
    }

    @Override
    public String getCategoryName(Context context) {
        return context.getString(R.string.rce_search_group_category);
    }

    @Override
    public int getItemViewType(GroupInfo result, int position) {
        return R.layout.rce_searchx_fragment_group_result_item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View view, int viewType, List results) {
        return new BaseResultItemViewHolder<GroupInfo>(view, false) {
            @Override
            public void update(GroupInfo group) {
                portrait.setImageResource(R.drawable.rce_ic_my_organize);
                showTitle(title, group.getName());
            }
        };
    }

    @Override
    public void onItemClick(Context context, BackStackManager backStackManager, GroupInfo result) {
        // The group name is passed as the conversation's title.
        RongIM.getInstance().startConversation(context, Conversation.ConversationType.GROUP, result.getId(), result.getName());
    }

    @Override
    public int getPriority() {
        // 300 places it after conversations at 200 and before organisations at 400 and positions
        // at 500.
        return 300;
    }
}
