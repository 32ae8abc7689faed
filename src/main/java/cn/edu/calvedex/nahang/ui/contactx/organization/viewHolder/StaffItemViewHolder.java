/*
 * Binds a person row of an organisation list. update stores the user id and fetches the person's
 * staff info through UserTask. When the info arrives on the UI thread and still matches the row,
 * the row shows the alias or the name, and the portrait. A tap reports the stored user id to the
 * staff listener.
 */
package cn.edu.calvedex.nahang.ui.contactx.organization.viewHolder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.contactx.common.OnStaffItemClickListener;
import cn.edu.calvedex.nahang.ui.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.BaseOrgMemberInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

import io.rong.imkit.widget.AsyncImageView;

/**
 * A person in the organisation list: portrait and alias or name, read again on every bind. A tap
 * opens the person.
 */
public class StaffItemViewHolder extends BaseItemViewHolder<BaseOrgMemberInfo> {
    private final AsyncImageView portrait;
    private final TextView name;
    private OnStaffItemClickListener onStaffItemClickListener;
    /**
     * The id of the row last bound; the callback compares against it and drops results for rows
     * this holder no longer shows.
     */
    private String userId;

    public StaffItemViewHolder(View itemView) {
        super(itemView);
        portrait = (AsyncImageView) itemView.findViewById(R.id.staff_portrait);
        name = (TextView) itemView.findViewById(R.id.staff_name);
        itemView.setOnClickListener(v -> {
            // Both checks are needed: a listener may never have been set, and userId stays null
            // until the first bind.
            if (onStaffItemClickListener != null && userId != null) {
                onStaffItemClickListener.onStaffItemClick(userId);
            }
        });
    }

    public void setOnStaffItemClickListener(OnStaffItemClickListener onStaffItemClickListener) {
        this.onStaffItemClickListener = onStaffItemClickListener;
    }

    @Override
    public void update(BaseOrgMemberInfo value) {
        userId = value.getId();
        UserTask.getInstance().getStaffInfo(userId, new SimpleResultCallback<StaffInfo>() {
            @Override
            public void onSuccessOnUiThread(StaffInfo staffInfo) {
                // The holder may show another row by now.
                if (staffInfo.getUserId().equals(userId)) {
                    // A null or empty alias falls back to the real name, so a person without an
                    // alias shows their name.
                    name.setText(TextUtils.isEmpty(staffInfo.getAlias()) ? staffInfo.getName() : staffInfo.getAlias());
                    // The portrait is keyed by user id and name, with rce_default_portrait as the
                    // fallback image.
                    portrait.setAvatar(staffInfo.getUserId(), staffInfo.getName(), R.drawable.rce_default_portrait);
                }
            }
        });
    }

    @Override
    public String getBindItemId() {
        return userId;
    }
}
