/*
 * Sends the keyword to the organisation task and passes the organisations found to the search
 * manager through reportTo. Each row shows the team icon and the organisation name with the
 * keyword coloured, with no detail line. A tap opens OrganizationMemberActivity for that
 * organisation's id. With priority 400 it sits after conversations and groups but before
 * positions.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx.modules;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.contactx.organization.OrganizationMemberActivity;
import cn.edu.calvedex.nahang.ui.widget.searchx.BackStackManager;
import cn.edu.calvedex.nahang.ui.widget.searchx.viewHolder.BaseResultItemViewHolder;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;

import java.util.List;

/**
 * Finds departments and companies by name; a tap opens the organisation.
 */
public class OrganizationSearchModule extends OneListSearchModule<OrganizationMemberInfo> {

    @Override
    public void search(String keyword) {
        // The callback from reportTo forwards only successful results, on the UI thread.
        OrganizationTask.getInstance().searchOrganization(keyword, reportTo(keyword));
    }

    @Override
    public String getCategoryName(Context context) {
        return context.getString(R.string.rce_search_organization_category);
    }

    @Override
    public int getItemViewType(OrganizationMemberInfo result, int position) {
        return R.layout.rce_searchx_fragment_organization_result_item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View view, int viewType, List results) {
        return new BaseResultItemViewHolder<OrganizationMemberInfo>(view, false) {
            @Override
            public void update(OrganizationMemberInfo organization) {
                portrait.setImageResource(R.drawable.rce_ic_tab_team);
                // The title shows only the organisation name, so two organisations with the same
                // name give rows that look alike.
                showTitle(title, organization.getName());
            }
        };
    }

    @Override
    public void onItemClick(Context context, BackStackManager backStackManager, OrganizationMemberInfo result) {
        // Only the id is passed; the activity works out the rest of the organisation from it.
        OrganizationMemberActivity.start(context, result.getId());
    }

    @Override
    public int getPriority() {
        // 400: after conversations at 200 and groups at 300, before positions at 500.
        return 400;
    }
}
