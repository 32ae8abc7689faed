/*
 * Base RecyclerView adapter for one level of the organization tree. Rows are kept as ItemWrapper
 * entries, each holding a view type and a value; getItemViewType reads the type, and subclasses
 * create and bind a holder for each type. Subclasses also turn member infos into items in
 * updateAdapterItems. The click listeners are stored here for subclasses to call.
 */
package cn.edu.calvedex.nahang.ui.contactx.organization;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.calvedex.nahang.ui.contactx.common.OnOrganizationItemClickListener;
import cn.edu.calvedex.nahang.ui.contactx.common.OnSubCompanyItemClickListener;
import cn.edu.calvedex.nahang.ui.contactx.common.viewHolder.BaseItemViewHolder;
import cn.edu.calvedex.nahang.ui.contactx.common.viewHolder.ItemWrapper;
import cn.rongcloud.rce.lib.model.BaseOrgMemberInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseOrganizationMemberAdapter extends RecyclerView.Adapter<BaseItemViewHolder> {

    protected List<ItemWrapper> items = new ArrayList<>();

    protected OnOrganizationItemClickListener onOrganizationItemClickListener;
    protected OnSubCompanyItemClickListener onSubCompanyItemClickListener;

    public void setOnSubCompanyItemClickListener(OnSubCompanyItemClickListener onSubCompanyItemClickListener) {
        this.onSubCompanyItemClickListener = onSubCompanyItemClickListener;
    }

    public void setOnOrganizationItemClickListener(OnOrganizationItemClickListener onOrganizationItemClickListener) {
        this.onOrganizationItemClickListener = onOrganizationItemClickListener;
    }

    /**
     * This only rebuilds the items through the subclass. The caller must call notifyDataSetChanged
     * afterwards, as the fragment does.
     */
    public void setOrganizationMemberInfos(List<BaseOrgMemberInfo> orgMemberInfos) {
        updateAdapterItems(orgMemberInfos);
    }

    protected abstract void updateAdapterItems(List<BaseOrgMemberInfo> orgMemberInfos);

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public abstract BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public abstract void onBindViewHolder(BaseItemViewHolder holder, int position);
}
