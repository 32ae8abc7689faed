/*
 * Turns a flat list of organization members into list rows: staff first with no heading, then a
 * heading and the departments, then a heading and the sub-companies. Each row's view type is its
 * layout resource id, so onCreateViewHolder inflates the type directly and picks the holder class
 * from it. onBindViewHolder hands the wrapped value to that holder. Click listeners held here and
 * in the base are passed to holders as they are created. The alias and portrait methods find a
 * staff row by user id and ask the list to redraw it.
 */
package cn.edu.calvedex.nahang.ui.contactx.organization;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.contactx.common.OnStaffItemClickListener;
import cn.edu.calvedex.nahang.ui.contactx.common.viewHolder.BaseItemViewHolder;
import cn.edu.calvedex.nahang.ui.contactx.common.viewHolder.CategoryLabelItemViewHolder;
import cn.edu.calvedex.nahang.ui.contactx.common.viewHolder.DividerItemViewHolder;
import cn.edu.calvedex.nahang.ui.contactx.common.viewHolder.ItemWrapper;
import cn.edu.calvedex.nahang.ui.contactx.organization.viewHolder.DepartmentItemViewHolder;
import cn.edu.calvedex.nahang.ui.contactx.organization.viewHolder.StaffItemViewHolder;
import cn.edu.calvedex.nahang.ui.contactx.organization.viewHolder.SubCompanyItemViewHolder;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.BaseOrgMemberInfo;

import java.util.ArrayList;
import java.util.List;

public class OrganizationMemberAdapter extends BaseOrganizationMemberAdapter {

    /**
     * Passed to each staff holder only when the holder is created, so it must be set before the
     * first rows exist; a later change does not reach existing holders.
     */
    private OnStaffItemClickListener onStaffItemClickListener;
    private Context mContext;
    /**
     * Read once in the constructor, so a later change to the feature flag does not affect this
     * adapter.
     */
    private boolean isShowWaterMark;

    public OrganizationMemberAdapter(Context context){
        mContext = context;
        isShowWaterMark = FeatureConfigManager.getInstance()
                .getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE);
    }

    public void setOnStaffItemClickListener(OnStaffItemClickListener onStaffItemClickListener) {
        this.onStaffItemClickListener = onStaffItemClickListener;
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Works because view types are layout ids; attachToRoot is false, which leaves attaching
        // the row to the list.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        // A view type other than the five layouts below leaves the holder null.
        BaseItemViewHolder viewHolder = null;
        if (viewType == R.layout.rce_item_divider_20) {
            viewHolder = new DividerItemViewHolder(view);
        } else if (viewType == R.layout.rce_contactx_staff_item) {
            viewHolder = new StaffItemViewHolder(view);
            ((StaffItemViewHolder)viewHolder).setOnStaffItemClickListener(onStaffItemClickListener);
        } else if (viewType == R.layout.rce_item_contact_category) {
            viewHolder = new CategoryLabelItemViewHolder(view);
        } else if (viewType == R.layout.rce_contactx_organization_department_item) {
            viewHolder = new DepartmentItemViewHolder(view);
            ((DepartmentItemViewHolder)viewHolder).setOnOrganizationItemClickListener(onOrganizationItemClickListener);
        } else if (viewType == R.layout.rce_contactx_sub_company_item) {
            viewHolder = new SubCompanyItemViewHolder(view);
            ((SubCompanyItemViewHolder)viewHolder).setOnSubCompanyItemClickListener(onSubCompanyItemClickListener);
        }

        // With the watermark feature on, every row except dividers gets a transparent hover
        // selector in place of its layout's background.
        if(isShowWaterMark && !(viewHolder instanceof DividerItemViewHolder)){
            viewHolder.itemView.setBackground(
                    mContext.getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseItemViewHolder holder, int position) {
        // position indexes items directly, so the row count the list uses must match items.
        holder.update(items.get(position).getItemValue());
    }

    @Override
    protected void updateAdapterItems(List<BaseOrgMemberInfo> baseOrgMemberInfoList) {
        // A null list keeps the previous rows; an empty list clears them.
        if (baseOrgMemberInfoList == null)
            return;

        List<BaseOrgMemberInfo> staffInfoList = new ArrayList<>();
        List<BaseOrgMemberInfo> departmentInfoList = new ArrayList<>();
        List<BaseOrgMemberInfo> companyInfoList = new ArrayList<>();

        items.clear();

        // Members of any other type are dropped, since the switch has no default; order within
        // each group is kept.
        for (BaseOrgMemberInfo baseOrgMemberInfo : baseOrgMemberInfoList) {
            switch (baseOrgMemberInfo.getType()) {
                case STAFF:
                    staffInfoList.add(baseOrgMemberInfo);
                    break;
                case DEPARTMENT:
                    departmentInfoList.add(baseOrgMemberInfo);
                    break;
                case NORMAL_COMPANY:
                    companyInfoList.add(baseOrgMemberInfo);
                    break;
            }

        }

        // Example: [department D1, staff S1, company C1, staff S2] gives six rows: S1, S2, group
        // heading, D1, sub-company heading, C1.
        if (staffInfoList.size() > 0) {
            for (BaseOrgMemberInfo baseOrgMemberInfo : staffInfoList) {
                ItemWrapper<BaseOrgMemberInfo> item = new ItemWrapper<>(R.layout.rce_contactx_staff_item, baseOrgMemberInfo);
                items.add(item);
            }
        }

        // A heading is added only when its group has members, so an organization with only staff
        // shows no headings.
        if (departmentInfoList.size() > 0) {
            ItemWrapper<String> label =
                    new ItemWrapper<>(R.layout.rce_item_contact_category, mContext.getResources().getString(R.string.rce_group_type));
            items.add(label);
            for (BaseOrgMemberInfo departmentInfo : departmentInfoList) {
                ItemWrapper<BaseOrgMemberInfo> item = new ItemWrapper<>(R.layout.rce_contactx_organization_department_item, departmentInfo);
                items.add(item);
            }
        }

        if (companyInfoList.size() > 0) {
            ItemWrapper<String> label =
                    new ItemWrapper<>(R.layout.rce_item_contact_category, mContext.getResources().getString(R.string.rce_sub_company));
            items.add(label);
            for (BaseOrgMemberInfo companyInfo : companyInfoList) {
                ItemWrapper<BaseOrgMemberInfo> item = new ItemWrapper<>(R.layout.rce_contactx_sub_company_item, companyInfo);
                items.add(item);
            }
        }
    }

    /**
     * Passes null for the portrait and updateStaffPortrait passes null for the alias, so each
     * event refreshes only the matching row.
     */
    public void updateStaffAlias(String userId, String alias) {
        updateStaffDisplayInfo(userId, alias, null);
    }
    public void updateStaffPortrait(String userId, String portraitUrl) {
        updateStaffDisplayInfo(userId, null, portraitUrl);
    }

    private void updateStaffDisplayInfo(String userId, String alias, String portraitUrl) {
        if (items == null || items.size() < 1)
            return;

        // Label rows wrap a String, not a member; the view-type check below keeps them from being
        // read as BaseOrgMemberInfo.
        for (int i = 0; i < items.size(); i++) {
            ItemWrapper<BaseOrgMemberInfo> itemWrapper = items.get(i);
            if (itemWrapper.getViewType() == R.layout.rce_contactx_staff_item) {
                BaseOrgMemberInfo baseOrgMemberInfo = itemWrapper.getItemValue();
                // A null userId matches nothing; the break means only the first matching row is
                // redrawn.
                if (baseOrgMemberInfo.getId().equals(userId)) {
                    // TODO 处理本地的昵称改变后组织架构中的展示名称改变
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }
}
