/*
 * Overrides the picker's confirm step to return StaffInfo objects instead of ids. It merges back
 * the receivers the caller passed in, then looks up each id through UserTask. It finishes only
 * once every lookup has answered.
 */
package cn.edu.calvedex.nahang.ui.pin;

import android.content.Intent;

import cn.edu.calvedex.nahang.ui.picker.BasePickActivity;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.ArrayList;

/**
 * Picks the receivers of a pin notice and returns them whole, as StaffInfo under
 * "selectedContacts", in the order they were checked. The receivers a notice already has come
 * in checked and locked, and come back first with the new ones.
 */
public class PinAddMemberSelectActivity extends BasePickActivity {

    @Override
    protected void onConfirm(final ArrayList<String> pickedIds) {
        ArrayList<String> receiverIds = getIntent().getStringArrayListExtra(CHECKED_IDS);
        if (receiverIds != null) {
            // removeAll followed by addAll(0, ...) moves existing receivers to the front without
            // duplicates and adds them back even if unchecked: picked [a, b, c] with receivers [b]
            // gives [b, a, c].
            pickedIds.removeAll(receiverIds);
            pickedIds.addAll(0, receiverIds);
        }
        final ArrayList<StaffInfo> contacts = new ArrayList<>();
        for (String id : pickedIds) {
            UserTask.getInstance().getStaffInfo(id, new SimpleResultCallback<StaffInfo>() {
                @Override
                public void onSuccessOnUiThread(StaffInfo staffInfo) {
                    contacts.add(staffInfo);
                    // Each callback runs on the UI thread, so the shared list grows one entry at a
                    // time, and the last reply to arrive sends the result.
                    if (contacts.size() == pickedIds.size()) {
                        Intent data = new Intent();
                        data.putParcelableArrayListExtra("selectedContacts", contacts);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
            });
        }
    }
}
