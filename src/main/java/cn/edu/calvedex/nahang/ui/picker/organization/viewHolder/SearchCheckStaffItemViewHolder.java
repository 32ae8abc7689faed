/*
 * Adds a right-hand icon to the staff picker row that opens the user detail screen for that staff
 * member. update stores the user id as the icon's tag. onClick reads the tag back and starts
 * UserDetailActivity with IS_SELECT set to true. Every other click goes to the parent's check
 * handling.
 */
package cn.edu.calvedex.nahang.ui.picker.organization.viewHolder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.contact.UserDetailActivity;
import cn.edu.calvedex.nahang.ui.picker.organization.CheckStatus;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.rongcloud.rce.lib.model.StaffInfo;

public class SearchCheckStaffItemViewHolder extends CheckableStaffItemViewHolder {

    private ImageView rightIcon;
    public SearchCheckStaffItemViewHolder(View itemView) {
        super(itemView);

        rightIcon = (ImageView) itemView.findViewById(R.id.rce_right_icon);
        rightIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the right icon gets a tag in update, so this value is used only in the right-icon
        // branch.
        String userId = (String) v.getTag();

        if (v.getId() == R.id.rce_right_icon){
            Intent intent = new Intent(v.getContext(), UserDetailActivity.class);
            intent.putExtra(Const.IS_SELECT, true);
            intent.putExtra(Const.USER_ID, userId);

            v.getContext().startActivity(intent);
        } else {
            // The row and check-icon clicks still reach the check listener through the parent.
            super.onClick(v);
        }
    }

    @Override
    public void update(StaffInfo data, CheckStatus checkStatus) {
        super.update(data, checkStatus);
        // The tag is reset on every bind so that a recycled row opens the user it shows now.
        rightIcon.setTag(data.getUserId());
    }
}
