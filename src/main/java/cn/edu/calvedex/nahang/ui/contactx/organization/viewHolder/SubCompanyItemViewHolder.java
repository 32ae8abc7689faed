/*
 * Shows a sub-company row exactly like a department row and reuses its binding and tap gating. The
 * only difference is that a tap goes to a sub-company listener instead of the department one.
 */
package cn.edu.calvedex.nahang.ui.contactx.organization.viewHolder;

import android.view.View;

import cn.edu.calvedex.nahang.ui.contactx.common.OnSubCompanyItemClickListener;

/**
 * A sub-company in the organisation list: its name and member count. A tap opens it.
 */
public class SubCompanyItemViewHolder extends DepartmentItemViewHolder {
    private OnSubCompanyItemClickListener onSubCompanyItemClickListener;

    public SubCompanyItemViewHolder(View itemView) {
        super(itemView);
    }

    public void setOnSubCompanyItemClickListener(OnSubCompanyItemClickListener onSubCompanyItemClickListener) {
        this.onSubCompanyItemClickListener = onSubCompanyItemClickListener;
    }

    @Override
    protected void onOpen() {
        if (onSubCompanyItemClickListener != null) {
            onSubCompanyItemClickListener.onSubCompanyItemClick(organizationId, organizationName);
        }
    }
}
