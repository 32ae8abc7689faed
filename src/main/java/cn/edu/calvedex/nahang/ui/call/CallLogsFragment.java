/*
 * Shows the call log list. The list loads when the view is created and reloads on every
 * CallLogUpdateEvent from EventBus. When there are no entries, an empty-state layout is shown in
 * place of the list. Registration happens in onCreate and unregistration in onDestroy, so events
 * reach the fragment for its whole lifetime, not only while the view exists.
 */
package cn.edu.calvedex.nahang.ui.call;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.calvedex.nahang.R;
import cn.rongcloud.rce.lib.CallLogTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.calllog.CallLogInfo;
import cn.rongcloud.rce.lib.model.Event;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话记录列表
 *
 */

public class CallLogsFragment extends Fragment {

    private LinearLayout emptyLayout;
    private CallLogsAdapter recyclerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With this EventBus, the handler is found by its name onEventMainThread and is delivered
        // on the main thread.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_fragment_call_log, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.callLog_recyclerview);
        emptyLayout = view.findViewById(R.id.callLog_empty_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A new adapter is made each time the view is created, and getCallLogs fills it
        // asynchronously.
        recyclerView.setAdapter(recyclerAdapter = new CallLogsAdapter(CallLogsFragment.this));
        getCallLogs();
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void getCallLogs() {
        CallLogTask.getInstance().getCallLogList(new SimpleResultCallback<List<CallLogInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<CallLogInfo> logs) {
                // A null or empty result empties the list and shows the empty layout.
                if (logs != null && logs.size() > 0) {
                    recyclerAdapter.setData(logs);
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    recyclerAdapter.setData(new ArrayList<>());
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                // Failure only calls super, so the list and empty layout keep whatever they showed
                // before.
                super.onFailOnUiThread(errorCode);
            }
        });
    }

    /**
     * Each update event re-fetches the full list instead of patching single entries.
     */
    public void onEventMainThread(Event.CallLogUpdateEvent event) {
        getCallLogs();
    }
}
