/*
 * Builds and binds the rows of an organization picker, where staff, departments and sub-companies
 * can be checked. updateAdapterItems sorts members into staff rows first, then a labelled
 * department group, then a labelled sub-company group. onCreateViewHolder maps each layout to its
 * holder and passes in the listeners the fragment set beforehand. onBindViewHolder shows cached
 * info or a DISABLED placeholder at once, fetches the info in the background, fills the id-keyed
 * caches, and redraws the row only if the holder still shows that id. Staff status comes from
 * PickManager, unless the user id is in the data list, which forces UN_CHECKABLE; department and
 * company status comes from the fragment.
 */
package cn.edu.calvedex.nahang.ui.picker.organization;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.contactx.common.viewHolder.BaseItemViewHolder;
import cn.edu.calvedex.nahang.ui.contactx.common.viewHolder.CategoryLabelItemViewHolder;
import cn.edu.calvedex.nahang.ui.contactx.common.viewHolder.DividerItemViewHolder;
import cn.edu.calvedex.nahang.ui.contactx.common.viewHolder.ItemWrapper;
import cn.edu.calvedex.nahang.ui.contactx.organization.BaseOrganizationMemberAdapter;
import cn.edu.calvedex.nahang.ui.picker.OnCheckDepartItemListener;
import cn.edu.calvedex.nahang.ui.picker.OnCheckStaffItemListener;
import cn.edu.calvedex.nahang.ui.picker.OnCheckSubCompanyItemListener;
import cn.edu.calvedex.nahang.ui.picker.PickManager;
import cn.edu.calvedex.nahang.ui.picker.organization.viewHolder.CheckableDepartmentItemViewHolder;
import cn.edu.calvedex.nahang.ui.picker.organization.viewHolder.CheckableStaffItemViewHolder;
import cn.edu.calvedex.nahang.ui.picker.organization.viewHolder.CheckableSubCompanyItemViewHolder;
import cn.edu.calvedex.nahang.ui.picker.organization.viewHolder.SearchCheckStaffItemViewHolder;
import cn.edu.calvedex.nahang.ui.picker.viewHolder.CheckableItemViewHolder;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.BaseOrgMemberInfo;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrganizationMemberPickAdapter extends BaseOrganizationMemberAdapter {

    /**
     * Read once in the constructor, so a change to the feature flag later does not affect this
     * adapter.
     */
    private boolean isShowWaterMark;
    /**
     * Keyed by member id and filled by fetch callbacks; nothing in this class removes entries, and
     * a null fetch result is stored too, which later reads back as a miss.
     */
    private HashMap<String, OrganizationMemberInfo> organizationMemberInfoCache;
    /**
     * Keyed by member id, not user id; the staff callback also stores null results, so a later
     * bind falls back to the placeholder.
     */
    private HashMap<String, StaffInfo> staffInfoCache;
    protected OnCheckStaffItemListener onCheckStaffItemListener;
    private OnCheckDepartItemListener onCheckDepartItemListener;
    private OnCheckSubCompanyItemListener onCheckSubCompanyItemListener;
    /**
     * Supplies department and company check status, category label strings and resources for the
     * watermark background.
     */
    private OrganizationMemberPickFragment fragment;
    /**
     * User ids to show as UN_CHECKABLE; null means no such ids.
     */
    private List<String> data;

    public OrganizationMemberPickAdapter(OrganizationMemberPickFragment fragment) {
        this.organizationMemberInfoCache = new HashMap<>();
        this.staffInfoCache = new HashMap<>();
        this.fragment = fragment;
        this.isShowWaterMark = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE);
    }

    /**
     * The setters take effect only for holders created afterwards, because onCreateViewHolder
     * copies the listener into each new holder.
     */
    public void setOnCheckStaffItemListener(OnCheckStaffItemListener onCheckStaffItemListener) {
        this.onCheckStaffItemListener = onCheckStaffItemListener;
    }

    public void setOnCheckDepartItemListener(OnCheckDepartItemListener onCheckDepartItemListener) {
        this.onCheckDepartItemListener = onCheckDepartItemListener;
    }

    public void setOnCheckSubCompanyItemListener(OnCheckSubCompanyItemListener onCheckSubCompanyItemListener) {
        this.onCheckSubCompanyItemListener = onCheckSubCompanyItemListener;
    }

    /**
     * Only stores the reference and does not notify, so visible rows change only when they are
     * bound again.
     */
    public void setData(List<String> data) {
        this.data = data;
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int layoutID) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutID, parent, false);
        BaseItemViewHolder holder = null;

        if (layoutID == R.layout.rce_item_divider_20) {
            holder = new DividerItemViewHolder(itemView);
        } else if (layoutID == R.layout.rce_contactx_check_staff_item) {
            // The search holder is built for the staff layout and then cast to
            // CheckableStaffItemViewHolder, so it has to be that type for the listener to be set.
            holder = new SearchCheckStaffItemViewHolder(itemView);
            ((CheckableStaffItemViewHolder) holder).setOnCheckStaffItemListener(onCheckStaffItemListener);
        } else if (layoutID == R.layout.rce_item_contact_category) {
            holder = new CategoryLabelItemViewHolder(itemView);
        } else if (layoutID == R.layout.rce_contactx_check_organization_department_item) {
            holder = new CheckableDepartmentItemViewHolder(itemView);
            ((CheckableDepartmentItemViewHolder) holder).setOnCheckDepartItemListener(onCheckDepartItemListener);
            ((CheckableDepartmentItemViewHolder) holder).setOnOrganizationItemClickListener(onOrganizationItemClickListener);
        } else if (layoutID == R.layout.rce_contactx_check_sub_company_item) {
            holder = new CheckableSubCompanyItemViewHolder(itemView);
            ((CheckableSubCompanyItemViewHolder) holder).setOnSubCompanyItemClickListener(onSubCompanyItemClickListener);
            ((CheckableSubCompanyItemViewHolder) holder).setOnCheckOrganizationMemberListener(onCheckSubCompanyItemListener);
        }
        // With the watermark feature on, every row except dividers gets the
        // rce_selector_item_hover_transparent background in place of its layout's own.
        if (isShowWaterMark && !(holder instanceof DividerItemViewHolder)) {
            holder.itemView.setBackground(fragment.getActivity().getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseItemViewHolder holder, int position) {
        if (holder instanceof CheckableItemViewHolder) {
            BaseOrgMemberInfo unBindItemValue = (BaseOrgMemberInfo) items.get(position).getItemValue();
            switch (unBindItemValue.getType()) {
                case STAFF:
                    // A cache hit draws real info with its PickManager status at once; a miss
                    // draws a placeholder that has only the id and DISABLED, until the fetch
                    // returns.
                    StaffInfo cachedStaffInfo = staffInfoCache.get(unBindItemValue.getId());
                    CheckableItemViewHolder<StaffInfo> staffHolder = (CheckableItemViewHolder<StaffInfo>) holder;
                    if (cachedStaffInfo != null) {
                        staffHolder.update(cachedStaffInfo, PickManager.getInstance().getStaffCheckStatus(cachedStaffInfo.getUserId()));
                    } else {
                        StaffInfo defaultStaffInfo = new StaffInfo();
                        defaultStaffInfo.setId(unBindItemValue.getId());
                        staffHolder.update(defaultStaffInfo, CheckStatus.DISABLED);
                    }
                    // The staff fetch runs on every bind, even after a cache hit, so a cached row
                    // is redrawn with fresh info each time it binds.
                    UserTask.getInstance().getStaffInfo(unBindItemValue.getId(), new SimpleResultCallback<StaffInfo>() {
                        @Override
                        public void onSuccessOnUiThread(StaffInfo staffInfo) {
                            // A null result updates no row.
                            if(data!=null && staffInfo!=null){
                                // Each id before the match redraws with the PickManager status,
                                // and the match then overwrites it. Example: data ["a","b"] and
                                // user id "b" give the PickManager status at i=0, then
                                // UN_CHECKABLE at i=1. With no match the PickManager status stays.
                                // With an empty list no update happens, so the row keeps what the
                                // bind drew first.
                                for (int i=0;i<data.size();i++){
                                    Log.d("wzl","pickAdapter==seruid=="+data.get(i)+"===userid==="+staffInfo.getUserId());
                                    // A staff member whose user id is in data is forced to
                                    // UN_CHECKABLE, and the scan stops there; as below, only
                                    // while the holder is still bound to that id.
                                    if (data.get(i).equals(staffInfo.getUserId())) {
                                        if (staffInfo.getUserId().equals(staffHolder.getBindItemId()))
                                            staffHolder.update(staffInfo,CheckStatus.UN_CHECKABLE);
                                        break;
                                    } else {
                                        if (staffInfo != null && staffInfo.getUserId().equals(staffHolder.getBindItemId()))
                                            staffHolder.update(staffInfo, PickManager.getInstance().getStaffCheckStatus(staffInfo.getUserId()));
                                    }
                                }

                            }else {
                                // With no data list the row gets its PickManager status, as long
                                // as the recycled holder has not moved on to another id.
                                if (staffInfo != null && staffInfo.getUserId().equals(staffHolder.getBindItemId())) {
                                    staffHolder.update(staffInfo, PickManager.getInstance().getStaffCheckStatus(staffInfo.getUserId()));
                                }
                            }
                            staffInfoCache.put(unBindItemValue.getId(), staffInfo);
                        }
                    });
                    break;
                case DEPARTMENT:
                case NORMAL_COMPANY:
                case INDEPENDENT_COMPANY:
                    // Departments, normal companies and independent companies share this branch
                    // and take their status from the fragment, which asks PickManager.
                    OrganizationMemberInfo cachedOrganizationMemberInfo = organizationMemberInfoCache.get(unBindItemValue.getId());
                    final CheckableItemViewHolder<OrganizationMemberInfo> organizationHolder = (CheckableItemViewHolder<OrganizationMemberInfo>) holder;
                    if (cachedOrganizationMemberInfo != null) {
                        organizationHolder.update(cachedOrganizationMemberInfo, fragment.getOrganizationMemberCheckStatus(cachedOrganizationMemberInfo));
                    } else {
                        OrganizationMemberInfo defaultUnFoundMember = new OrganizationMemberInfo();
                        defaultUnFoundMember.setId(unBindItemValue.getId());
                        organizationHolder.update(defaultUnFoundMember, CheckStatus.DISABLED);
                        // Unlike staff, an organization is fetched only on a cache miss, so a
                        // cached entry is never refetched by this adapter.
                        OrganizationTask.getInstance().getOrganizationInfo(unBindItemValue.getId(), new SimpleResultCallback<OrganizationMemberInfo>() {
                            @Override
                            public void onSuccessOnUiThread(OrganizationMemberInfo organizationMemberInfo) {
                                organizationMemberInfoCache.put(unBindItemValue.getId(), organizationMemberInfo);
                                // The holder may have been recycled to another row while the fetch
                                // was running, so only a matching bind id gets the update.
                                if (organizationMemberInfo != null && organizationMemberInfo.getId().equals(organizationHolder.getBindItemId())) {
                                    organizationHolder.update(organizationMemberInfo, fragment.getOrganizationMemberCheckStatus(organizationMemberInfo));
                                }
                            }
                        });
                    }
                    break;
            }
        } else {
            holder.update(items.get(position).getItemValue());
        }
    }

    @Override
    protected void updateAdapterItems(List<BaseOrgMemberInfo> organizationMembers) {
        if (organizationMembers == null) {
            return;
        }
        List<BaseOrgMemberInfo> staffList = new ArrayList<>();
        List<BaseOrgMemberInfo> departList = new ArrayList<>();
        List<BaseOrgMemberInfo> companyList = new ArrayList<>();
        items.clear();
        //归类
        for (BaseOrgMemberInfo member : organizationMembers) {
            // Ids PickManager lists as having no members are left out of every group.
            if (PickManager.getInstance().getZeroMemberInOrg().contains(member.getId())) {
                continue;
            }
            switch (member.getType()) {
                case STAFF:
                    staffList.add(member);
                    break;
                case DEPARTMENT:
                    departList.add(member);
                    break;
                case NORMAL_COMPANY:
                    companyList.add(member);
                    break;
                // Independent companies are dropped, so they never become rows. Example: staff s1,
                // department d1, staff s2, company c1 give s1, s2, department label, d1,
                // sub-company label, c1; staff get no label.
                case INDEPENDENT_COMPANY:
                    break;
            }
        }
        if (staffList.size() > 0) {
            for (BaseOrgMemberInfo staffInfo : staffList) {
                items.add(getStaffItemWrapper(R.layout.rce_contactx_check_staff_item, staffInfo));
            }
        }
        if (departList.size() > 0) {
            ItemWrapper titleItem = new ItemWrapper(R.layout.rce_item_contact_category, fragment.getString(R.string.rce_group_type));
            items.add(titleItem);
            for (BaseOrgMemberInfo departInfo : departList) {
                items.add(getDepartmentItemWrapper(R.layout.rce_contactx_check_organization_department_item, departInfo));
            }
        }
        if (companyList.size() > 0) {
            ItemWrapper titleItem = new ItemWrapper(R.layout.rce_item_contact_category, fragment.getString(R.string.rce_sub_company));
            items.add(titleItem);
            for (BaseOrgMemberInfo companyInfo : companyList) {
                items.add(getCompanyItemWrapper(R.layout.rce_contactx_check_sub_company_item, companyInfo));
            }
        }
    }

    /**
     * Redraws one row when the id matches, or the whole list otherwise. An empty id refreshes
     * everything, as does an id that no row has. Only the first row with a matching id is redrawn.
     */
    public void notifyItemChangedByItemId(String itemId) {
        if (items == null || items.size() == 0) {
            return;
        }
        if (TextUtils.isEmpty(itemId)) {
            notifyDataSetChanged();
            return;
        }
        int size = items.size();
        for (int i = 0; i < size; i++) {
            ItemWrapper itemWrapper = items.get(i);
            if (itemWrapper.getItemValue() instanceof BaseOrgMemberInfo) {
                String id = ((BaseOrgMemberInfo) itemWrapper.getItemValue()).getId();
                if (id.equals(itemId)) {
                    notifyItemChanged(i);
                    return;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * These three hooks build the wrapper for each row kind and can be overridden; here each just
     * pairs the layout with the member.
     */
    protected ItemWrapper getStaffItemWrapper(int layoutId, BaseOrgMemberInfo staffInfo) {
        return new ItemWrapper(layoutId, staffInfo);
    }

    protected ItemWrapper getDepartmentItemWrapper(int layoutId, BaseOrgMemberInfo departInfo) {
        return new ItemWrapper(layoutId, departInfo);
    }

    protected ItemWrapper getCompanyItemWrapper(int layoutId, BaseOrgMemberInfo companyInfo) {
        return new ItemWrapper(layoutId, companyInfo);
    }
}
