/*
 * Binds a department row of an organisation list. update stores the row's id, asks
 * OrganizationTask for the organisation's details and, on the UI thread, fills in the name and a
 * singular or plural member count. Taps are enabled only when the name arrives: until then
 * organizationName stays null and a click does nothing. After that, a tap calls onOpen, which
 * reports the id and name to the department listener. Subclasses override onOpen to send the tap
 * elsewhere.
 */
package cn.edu.calvedex.nahang.ui.contactx.organization.viewHolder;

import android.view.View;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.contactx.common.OnOrganizationItemClickListener;
import cn.edu.calvedex.nahang.ui.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.model.BaseOrgMemberInfo;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;

/**
 * A department in the organisation list: its name and member count. A tap opens it.
 */
public class DepartmentItemViewHolder extends BaseItemViewHolder<BaseOrgMemberInfo> {
    private final TextView name;
    private final TextView desc;
    private OnOrganizationItemClickListener onOrganizationItemClickListener;
    /**
     * Shared with subclasses through onOpen. organizationName is null from each bind until that
     * row's details arrive.
     */
    protected String organizationId;
    protected String organizationName;

    public DepartmentItemViewHolder(View itemView) {
        super(itemView);
        name = (TextView) itemView.findViewById(R.id.depart_name);
        desc = (TextView) itemView.findViewById(R.id.depart_desc);
        itemView.setOnClickListener(v -> {
            if (organizationName != null) {
                onOpen();
            }
        });
    }

    public void setOnOrganizationItemClickListener(OnOrganizationItemClickListener onOrganizationItemClickListener) {
        this.onOrganizationItemClickListener = onOrganizationItemClickListener;
    }

    protected void onOpen() {
        if (onOrganizationItemClickListener != null) {
            onOrganizationItemClickListener.onDepartItemClick(organizationId, organizationName);
        }
    }

    @Override
    public void update(BaseOrgMemberInfo value) {
        organizationId = value.getId();
        // Clears the name left by the previous row bound to this recycled holder, so a tap before
        // the new details arrive is ignored instead of opening the old department.
        organizationName = null;
        OrganizationTask.getInstance().getOrganizationInfo(organizationId, new SimpleResultCallback<OrganizationMemberInfo>() {
            @Override
            public void onSuccessOnUiThread(OrganizationMemberInfo info) {
                // The holder may show another row by now.
                if (info != null && info.getId().equals(organizationId)) {
                    organizationName = info.getName();
                    name.setText(info.getName());
                    // A count of 0 or 1 picks rce_member_count and 2 or more picks the plural
                    // string; either one is formatted with the number, e.g. 12 fills the plural
                    // text with 12.
                    int count = info.getMemberCount();
                    desc.setText(String.format(itemView.getContext().getString(count <= 1
                            ? R.string.rce_member_count : R.string.rce_member_count_plural), count));
                }
            }
        });
    }

    @Override
    public String getBindItemId() {
        // The id of the row last bound, the same value the async callback compares against.
        return organizationId;
    }
}
