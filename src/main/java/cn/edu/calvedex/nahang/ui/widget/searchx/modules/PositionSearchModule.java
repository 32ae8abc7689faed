/*
 * Searches staff by position and shows one row per result, titled with its position. A tap doesn't
 * open a screen. It builds a PositionStaffSearchModule for that position, passes on this module's
 * result click listener and search manager, and asks the manager to run it as a sub-search of this
 * module.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx.modules;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.widget.searchx.BackStackManager;
import cn.edu.calvedex.nahang.ui.widget.searchx.viewHolder.BaseResultItemViewHolder;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;

import java.util.List;

/**
 * Finds positions by name; a tap lists the staff in that position.
 */
public class PositionSearchModule extends OneListSearchModule<SearchStaffInfo> {

    @Override
    public void search(String keyword) {
        // The callback from reportTo forwards only successful results, on the UI thread.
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
        return new BaseResultItemViewHolder<SearchStaffInfo>(view, false) {
            @Override
            public void update(SearchStaffInfo staff) {
                portrait.setImageResource(R.drawable.rce_default_portrait);
                // The row shows the position, not the staff name, so results sharing a position
                // give rows that look alike.
                showTitle(title, staff.getPosition());
            }
        };
    }

    @Override
    public void onItemClick(Context context, BackStackManager backStackManager, SearchStaffInfo result) {
        PositionStaffSearchModule staffSearchModule = new PositionStaffSearchModule(context, result.getPosition());
        // Passed on, so a tap handler set on this module also handles taps on the staff found.
        staffSearchModule.setOnSearchResultItemClickListener(getOnSearchResultItemClickListener());
        // onInit is called before startSubSearch, so the new module holds the manager and context
        // before it is asked to search.
        staffSearchModule.onInit(searchManager, context);
        // The position serves as the sub-search's keyword, with this module passed as its parent.
        searchManager.startSubSearch(this, staffSearchModule, result.getPosition());
    }

    @Override
    public int getPriority() {
        // 500, the highest priority of the modules here.
        return 500;
    }
}
