package cn.edu.calvedex.nahang.ui.picker.organization.viewHolder;

import android.view.View;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.contactx.common.OnOrganizationItemClickListener;
import cn.edu.calvedex.nahang.ui.picker.OnCheckDepartItemListener;
import cn.edu.calvedex.nahang.ui.picker.organization.CheckStatus;
import cn.edu.calvedex.nahang.ui.picker.viewHolder.CheckableItemViewHolder;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;

import io.rong.imkit.widget.AsyncImageView;

/**
 * Picker row for a department. Both the whole row and the next-level label can ask the
 * organization listener to open this department; the check icon checks it.
 */
public class CheckableDepartmentItemViewHolder extends CheckableItemViewHolder<OrganizationMemberInfo> implements View.OnClickListener {

    private OrganizationMemberInfo organizationMemberInfo;

    public void setOnCheckDepartItemListener(OnCheckDepartItemListener onCheckDepartItemListener) {
        this.onCheckDepartItemListener = onCheckDepartItemListener;
    }

    private OnCheckDepartItemListener onCheckDepartItemListener;

    private OnOrganizationItemClickListener onOrganizationItemClickListener;

    public void setOnOrganizationItemClickListener(OnOrganizationItemClickListener onOrganizationItemClickListener) {
        this.onOrganizationItemClickListener = onOrganizationItemClickListener;
    }

    private AsyncImageView portrait;
    private TextView name;
    private TextView desc;

    private TextView nextLevel;

    public CheckableDepartmentItemViewHolder(View itemView) {
        super(itemView);

        portrait = (AsyncImageView) itemView.findViewById(R.id.depart_portrait);
        name = (TextView) itemView.findViewById(R.id.depart_name);
        desc = (TextView) itemView.findViewById(R.id.depart_desc);
        // The container and the next-level label share this holder as their listener, and onClick
        // tells them apart by view id.
        itemView.findViewById(R.id.container).setOnClickListener(this);
        // The check icon checks or unchecks the whole department.
        checkStatusImageView.setOnClickListener(this);

        nextLevel = (TextView) itemView.findViewById(R.id.nextLevelTextView);
        nextLevel.setOnClickListener(this);

    }

    @Override
    public void update(OrganizationMemberInfo data, CheckStatus checkStatus) {
        super.update(data, checkStatus);
        // Kept so the click handlers and getBindItemId report the department bound last, because a
        // holder is reused across rows.
        this.organizationMemberInfo = data;

        portrait.setAvatar(data.getPortraitUrl(), R.drawable.rce_ic_tab_team);
        name.setText(data.getName());
        // The number shown leaves executives out, and it picks the singular or plural string. For
        // example, 5 members with 2 executives shows 3 with the plural string.
        if (data.getMemberCount() - data.getExecutiveCount() <= 1) {
            desc.setText(String.format(itemView.getContext().getString(R.string.rce_member_count), data.getMemberCount() - data.getExecutiveCount()));
        } else {
            desc.setText(String.format(itemView.getContext().getString(R.string.rce_member_count_plural), data.getMemberCount() - data.getExecutiveCount()));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nextLevelTextView) {
            // Clicks that arrive before the first update() are ignored, because no department is
            // bound yet.
            if (this.onOrganizationItemClickListener != null && organizationMemberInfo != null)
                this.onOrganizationItemClickListener.onDepartItemClick(organizationMemberInfo.getId(), organizationMemberInfo.getName());
        }else if(v.getId() == R.id.container){
            // The whole row opens the department only while a check listener is set, and an
            // organization listener to open it with.
            if (this.onCheckDepartItemListener != null && this.onOrganizationItemClickListener != null && organizationMemberInfo != null)
                this.onOrganizationItemClickListener.onDepartItemClick(organizationMemberInfo.getId(), organizationMemberInfo.getName());
        }else if(v.getId() == R.id.check_status){
            if (this.onCheckDepartItemListener != null && organizationMemberInfo != null)
                this.onCheckDepartItemListener.onCheckDepart(organizationMemberInfo.getId(), isToCheck(), getAdapterPosition());
        }

    }


    /**
     * Falls back to an empty id until update() has bound a department.
     */
    @Override
    public String getBindItemId() {
        return organizationMemberInfo != null? organizationMemberInfo.getId() : "";
    }
}
