/*
 * Lists call log entries in a RecyclerView and redials the same kind of call when a row is tapped.
 * setData replaces the whole list and refreshes every row. The peers' names arrive from the server
 * later through showNames, which the intercom screen also uses. showNames tags each view so that a
 * recycled row ignores an answer meant for an earlier entry.
 */
package cn.edu.calvedex.nahang.ui.call;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.call.conference.ConferenceCallActivity;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.calllog.CallLogInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 通话记录：对方、通话类型和时间；点击以同样的方式再次呼叫
 */
public class CallLogsAdapter extends RecyclerView.Adapter<CallLogsAdapter.ViewHolder> {
    /**
     * The redialled calls use this fragment's activity as their context, looked up at tap time, so
     * the fragment must still be attached when a row is tapped.
     */
    private final CallLogsFragment fragment;
    /**
     * The list starts empty, so getItemCount is 0 before setData. setData then keeps the caller's
     * list object itself, since plain assignment does not copy it.
     */
    private List<CallLogInfo> logs = new ArrayList<>();

    public CallLogsAdapter(CallLogsFragment fragment) {
        this.fragment = fragment;
    }

    public void setData(List<CallLogInfo> logs) {
        this.logs = logs;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rce_item_call_log, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CallLogInfo log = logs.get(position);
        showNames(holder.name, log.getPeerIds());
        holder.type.setText(typeName(log.getType()));
        // getStartTime is treated as epoch milliseconds. It is shown to the minute, without
        // seconds, in the device's default locale and time zone.
        holder.time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(log.getStartTime())));
        // The lambda captures this row's log, so rebinding a recycled holder replaces the listener
        // with one for the new entry.
        holder.itemView.setOnClickListener(v -> callAgain(log));
    }

    @Override
    public int getItemCount() {
        return logs.size();
    }

    /**
     * Any type other than audio, video or conference, unknown values included, gets the
     * multi-party label. callAgain branches the same way, so the label always matches the call a
     * tap starts.
     */
    private static int typeName(String type) {
        switch (type) {
            case CallLogInfo.TYPE_AUDIO:
                return R.string.rce_start_voice;
            case CallLogInfo.TYPE_VIDEO:
                return R.string.rce_start_video;
            case CallLogInfo.TYPE_CONFERENCE:
                return R.string.rce_call_conference;
            default:
                return R.string.rce_call_multi;
        }
    }

    /**
     * Audio and video redial only the first peer. A conference opens the intercom screen with
     * every peer. Every other type starts a multi-party call capped at
     * CallConst.VOIP_MAX_SELECT_COUNT.
     */
    private void callAgain(CallLogInfo log) {
        Activity activity = fragment.getActivity();
        // The peers are copied into an ArrayList because ConferenceCallActivity.startCall takes an
        // ArrayList. The copy also keeps the log's own list untouched.
        ArrayList<String> peers = new ArrayList<>(log.getPeerIds());
        switch (log.getType()) {
            case CallLogInfo.TYPE_AUDIO:
                CallContext.startSingleAudioCall(activity, peers.get(0));
                break;
            case CallLogInfo.TYPE_VIDEO:
                CallContext.startSingleVideoCall(activity, peers.get(0));
                break;
            case CallLogInfo.TYPE_CONFERENCE:
                ConferenceCallActivity.startCall(activity, peers);
                break;
            default:
                CallContext.startMultiCall(activity, peers, CallConst.VOIP_MAX_SELECT_COUNT);
        }
    }

    /**
     * Shows the names of the people, joined by "、", unless the view has been given others since.
     */
    public static void showNames(final TextView view, final List<String> userIds) {
        // The tag holds this exact list object, and the callback compares by reference. Only a
        // later showNames call on the same view with a different list makes this answer stale and
        // skipped.
        view.setTag(userIds);
        UserTask.getInstance().getBatchStaffInfoFromServer(userIds, new SimpleResultCallback<List<StaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<StaffInfo> staffInfos) {
                if (view.getTag() != userIds) {
                    return;
                }
                // Names are joined in the order the server returns them. If no staff info comes
                // back, the view's text becomes empty.
                List<String> names = new ArrayList<>();
                for (StaffInfo staffInfo : staffInfos) {
                    names.add(staffInfo.getName());
                }
                view.setText(android.text.TextUtils.join("、", names));
            }
        });
    }

    /**
     * Holds the three text views of a row so that binding does not search the view tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView type;
        final TextView time;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.rce_call_log_name);
            type = itemView.findViewById(R.id.rce_call_log_type);
            time = itemView.findViewById(R.id.rce_call_log_time);
        }
    }
}
