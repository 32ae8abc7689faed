/*
 * Shows a visitor's own profile as one detail page, with the enterprise row and two dividers
 * hidden. It first renders the cached staff info, then redraws from the server only when the
 * server copy has a higher version. The name row opens a rename screen, and the returned name is
 * written back into the same page.
 */
package cn.edu.calvedex.nahang.ui.me;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.IntentRequestCode;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.edu.calvedex.nahang.ui.utils.Utils;
import cn.edu.calvedex.nahang.ui.widget.ListItemTextView;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.StaffInfo;

public class SetMyVisitorProfileActivity extends SetMyBaseProfileActivity {

    /**
     * The single detail page; onActivityResult reuses it to update the name.
     */
    private View view;

    @Override
    protected void initDetailInfo() {
        super.initDetailInfo();
        Utils.changeStatusBar(true, this);
        Utils.setLightStatusBar(this);
        view = LayoutInflater.from(this).inflate(R.layout.rce_view_user_detail_info, null);
        detailInfoLayout.addView(view);
        view.findViewById(R.id.liv_enterprise_name).setVisibility(View.GONE);
        view.findViewById(R.id.detail_divider).setVisibility(View.GONE);
        view.findViewById(R.id.view_divider_name).setVisibility(View.GONE);
        // Renders the cached data at once, so the page is filled before the server replies.
        displayViewByStaffInfo(staffInfo, view);

        UserTask.getInstance().getStaffInfoFromServer(staffInfo.getUserId(), new SimpleResultCallback<StaffInfo>() {
            @Override
            public void onSuccessOnUiThread(StaffInfo staffInfo) {
                // The comparison is always against the cached field, which this callback never
                // replaces.
                if(SetMyVisitorProfileActivity.this.staffInfo.getVersion() < staffInfo.getVersion()){
                    displayViewByStaffInfo(staffInfo, view);
                }
            }
        });


        // 游客不展示昵称，姓名可点击修改
        findViewById(R.id.liv_nickname).setVisibility(View.GONE);
        ListItemTextView name = (ListItemTextView) findViewById(R.id.liv_name);
        name.setArrowVisibility(View.VISIBLE);
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetMyVisitorProfileActivity.this,VisitorModifyNameActivity.class);
                startActivityForResult(intent, IntentRequestCode.VISITOR_MODIFY_NAME);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful rename that returns data updates the page; cancelling leaves the name
        // unchanged.
        if (requestCode == IntentRequestCode.VISITOR_MODIFY_NAME && resultCode == RESULT_OK && data != null){
            String result = data.getStringExtra(Const.NAME);
            updateName(result,view);
        }
    }
}
