/*
 * Shows a sub-company as a picker row with its portrait, name and member count. update stores the
 * bound OrganizationMemberInfo, and onClick reads it to tell the two wired views apart by id: the
 * check icon reports a check change and the next-level label asks to open the sub-company. update
 * must run before either click, because both paths read the stored item.
 */
package cn.edu.calvedex.nahang.ui.picker.organization.viewHolder;

import android.view.View;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.contactx.common.OnSubCompanyItemClickListener;
import cn.edu.calvedex.nahang.ui.picker.OnCheckSubCompanyItemListener;
import cn.edu.calvedex.nahang.ui.picker.organization.CheckStatus;
import cn.edu.calvedex.nahang.ui.picker.viewHolder.CheckableItemViewHolder;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;

import io.rong.imkit.widget.AsyncImageView;

/**
 * Picker row for a sub-company. The check icon and the next-level label both route to onClick: the
 * icon checks or unchecks the sub-company, the label opens it.
 */
public class CheckableSubCompanyItemViewHolder extends CheckableItemViewHolder<OrganizationMemberInfo> implements View.OnClickListener {

    /**
     * Set by update; onClick and getBindItemId read it.
     */
    private OrganizationMemberInfo organizationMemberInfo;
    private OnCheckSubCompanyItemListener onCheckOrganizationMemberListener;
    private OnSubCompanyItemClickListener onSubCompanyItemClickListener;

    public void setOnCheckOrganizationMemberListener(OnCheckSubCompanyItemListener onCheckOrganizationMemberListener) {
        this.onCheckOrganizationMemberListener = onCheckOrganizationMemberListener;
    }

    public void setOnSubCompanyItemClickListener(OnSubCompanyItemClickListener onSubCompanyItemClickListener) {
        this.onSubCompanyItemClickListener = onSubCompanyItemClickListener;
    }

    protected AsyncImageView portrait;
    protected TextView name;
    protected TextView desc;

    private TextView nextLevel;



    public CheckableSubCompanyItemViewHolder(View itemView) {
        super(itemView);

        portrait = (AsyncImageView) itemView.findViewById(R.id.company_portrait);
        name = (TextView) itemView.findViewById(R.id.company_name);
        desc = (TextView) itemView.findViewById(R.id.company_desc);

        // Only the check icon and the next-level label are wired here, so tapping anywhere else in
        // the row does nothing. The department row also listens on its container.
        checkStatusImageView.setOnClickListener(this);

        nextLevel = (TextView) itemView.findViewById(R.id.nextLevelTextView);
        nextLevel.setOnClickListener(this);
    }

    @Override
    public void update(OrganizationMemberInfo data, CheckStatus checkStatus) {
        super.update(data, checkStatus);
        this.organizationMemberInfo = data;

        // If the portrait does not load, the organization drawable is shown.
        portrait.setAvatar(data.getPortraitUrl(), R.drawable.rce_ic_my_organize);
        name.setText(data.getName());
        // Same rule as the department row: the shown number excludes executives and picks the
        // string. For example, 1 member with 0 executives shows 1 with the singular string.
        if (data.getMemberCount() - data.getExecutiveCount() <= 1) {
            desc.setText(String.format(itemView.getContext().getString(R.string.rce_member_count), data.getMemberCount() - data.getExecutiveCount()));
        } else {
            desc.setText(String.format(itemView.getContext().getString(R.string.rce_member_count_plural), data.getMemberCount() - data.getExecutiveCount()));
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nextLevelTextView) {
            // This branch checks only the listener, so it relies on update having bound an item
            // before the label is tapped.
            if (this.onSubCompanyItemClickListener != null)
                this.onSubCompanyItemClickListener.onSubCompanyItemClick(organizationMemberInfo.getId(), organizationMemberInfo.getName());
        } else if (v.getId() == R.id.check_status) {
            // Sends the sub-company id, the state the row should move to from isToCheck, and the
            // adapter position, so the adapter can find the row to refresh.
            if (this.onCheckOrganizationMemberListener != null && organizationMemberInfo != null)
                this.onCheckOrganizationMemberListener.onCheckSubCompany(organizationMemberInfo.getId(), isToCheck(), getAdapterPosition());
        }
    }

    @Override
    public String getBindItemId() {
        // An unbound holder reports an empty id.
        return organizationMemberInfo != null ? organizationMemberInfo.getId() : "";
    }
}
