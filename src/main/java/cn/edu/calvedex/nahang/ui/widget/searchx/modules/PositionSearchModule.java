package cn.edu.calvedex.nahang.ui.widget.searchx.modules;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.contact.UserDetailActivity;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.edu.calvedex.nahang.ui.widget.searchx.BackStackManager;
import cn.edu.calvedex.nahang.ui.widget.searchx.viewHolder.BaseResultItemViewHolder;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;

import java.util.List;

/**
 * Finds people by their position; a tap opens the person.
 */
public class PositionSearchModule extends OneListSearchModule<SearchStaffInfo> {

    @Override
    public void search(String keyword) {
        UserTask.getInstance().searchStaffByPosition(keyword, reportTo(keyword));
    }

    @Override
    public String getCategoryName(Context context) {
        return context.getString(R.string.rce_search_position_category);
    }

    @Override
    public int getItemViewType(SearchStaffInfo result, int position) {
        return R.layout.rce_searchx_fragment_position_result_item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View view, int viewType, List results) {
        return new BaseResultItemViewHolder<SearchStaffInfo>(view, true) {
            @Override
            public void update(SearchStaffInfo staff) {
                portrait.setAvatar(staff.getId(), staff.getName(), R.drawable.rce_default_portrait);
                title.setText(staff.getName());
                detail.setText(staff.getPosition());
            }
        };
    }

    @Override
    public void onItemClick(Context context, BackStackManager backStackManager, SearchStaffInfo result) {
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra(Const.USER_ID, result.getId());
        context.startActivity(intent);
    }

    @Override
    public int getPriority() {
        return 900;
    }
}
