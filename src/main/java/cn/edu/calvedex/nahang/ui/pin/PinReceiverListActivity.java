/*
 * Lists the names of a pin notice's receivers in a plain ListView built in code. The ids come from
 * the intent, and the title shows their count straight away. The names come from one batch server
 * request and fill the list when it answers.
 */
package cn.edu.calvedex.nahang.ui.pin;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.BaseActivity;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The receivers of a pin notice ("receiver_id_list"), by name, under their count.
 */
public class PinReceiverListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ListView listView = new ListView(this);
        setContentView(listView);
        UserTask.getInstance().getBatchStaffInfoFromServer(receiverIds(), new SimpleResultCallback<List<StaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<StaffInfo> receivers) {
                // Names appear in the order of the list the server returns.
                List<String> names = new ArrayList<>();
                for (StaffInfo receiver : receivers) {
                    names.add(receiver.getName());
                }
                listView.setAdapter(new ArrayAdapter<>(PinReceiverListActivity.this, android.R.layout.simple_list_item_1, names));
            }
        });
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(getString(R.string.rce_pin_receipt_count, receiverIds().size()));
    }

    private ArrayList<String> receiverIds() {
        ArrayList<String> ids = getIntent().getStringArrayListExtra("receiver_id_list");
        // A missing extra becomes an empty list, so the title shows 0 and the request gets an
        // empty id list instead of null.
        return ids == null ? new ArrayList<String>() : ids;
    }
}
