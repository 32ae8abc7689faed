/*
 * Shows one staff member as a picker row with the staff alias or name, a portrait, and a dimmed
 * look when the row is disabled. update stores the StaffInfo it binds. Any click on the row or on
 * the check icon then sends that staff member's user id, the check state from isToCheck and the
 * adapter position to the check listener. onClick depends on update having bound a staff member
 * first.
 */
package cn.edu.calvedex.nahang.ui.picker.organization.viewHolder;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.picker.OnCheckStaffItemListener;
import cn.edu.calvedex.nahang.ui.picker.organization.CheckStatus;
import cn.edu.calvedex.nahang.ui.picker.viewHolder.CheckableItemViewHolder;
import cn.rongcloud.rce.lib.model.StaffInfo;

import io.rong.imkit.widget.AsyncImageView;

public class CheckableStaffItemViewHolder extends CheckableItemViewHolder<StaffInfo> implements View.OnClickListener {

    /**
     * Set by update; onClick and getBindItemId both read it.
     */
    private StaffInfo staffInfo;

    public void setOnCheckStaffItemListener(OnCheckStaffItemListener onCheckStaffItemListener) {
        this.onCheckStaffItemListener = onCheckStaffItemListener;
    }

    private OnCheckStaffItemListener onCheckStaffItemListener;

    protected AsyncImageView portrait;
    protected TextView name;

    public CheckableStaffItemViewHolder(View itemView) {
        super(itemView);

        portrait = (AsyncImageView) itemView.findViewById(R.id.staff_portrait);
        name = (TextView) itemView.findViewById(R.id.staff_name);

        // The whole row shares this handler with the check icon, so a tap on either one toggles
        // the check.
        itemView.setOnClickListener(this);

        // checkStatusImageView在父类CheckableItemViewHolder中实例化，并读取布局资源
        checkStatusImageView.setOnClickListener(this);
    }


    @Override
    public void update(StaffInfo data, CheckStatus checkStatus) {
        super.update(data, checkStatus);
        this.staffInfo = data;

        String portraitUri = data.getPortraitUrl();

        // The alias wins when it is non-empty; TextUtils.isEmpty treats null and "" the same, so
        // either one falls back to the name.
        if (TextUtils.isEmpty(data.getAlias())) {
            name.setText(data.getName());
        } else {
            name.setText(data.getAlias());
        }

        // With no portrait URL, the avatar is built from the user id and name, with the default
        // portrait as its fallback.
        if (TextUtils.isEmpty(portraitUri)) {
            portrait.setAvatar(data.getUserId(), data.getName(), R.drawable.rce_default_portrait);
        } else {
            portrait.setAvatar(portraitUri, R.drawable.rce_default_portrait);
        }

        // Disabled rows are drawn at about half opacity: 128 of 255 for the image and 0.5 for the
        // text. The else branch puts both back to full because view holders are reused, and a
        // recycled row would otherwise stay dimmed.
        if (checkStatus == CheckStatus.DISABLED){
            Log.d("devlog", "--CheckableStaffItemViewHolder----" + data.getUserId()+
                    "--;" + checkStatus+
                    "--;" + CheckStatus.DISABLED);
            portrait.setImageAlpha(128);
            name.setAlpha(0.5f);
        } else {
            portrait.setImageAlpha(255);
            name.setAlpha(1f);
        }
    }


    @Override
    public void onClick(View v) {
        if (onCheckStaffItemListener != null) {
            // The listener gets the state the row should move to, which isToCheck in the base
            // class reports.
            onCheckStaffItemListener.onCheckStaff(staffInfo.getUserId(), isToCheck() , getAdapterPosition());
        }
    }

    @Override
    public String getBindItemId() {

        // An unbound holder reports an empty id.
        return staffInfo != null? staffInfo.getUserId() : "";
    }
}
