/*
 * Settings screen with two switches, one for receiving notifications and one for showing message
 * content in pushes, plus a quiet-hours row. The push-content switch is wired at once and loaded
 * from the IM client, and the value is mirrored into PushCacheHelper's local cache. The receive
 * switch gets its state from SettingTask first, and only then are its listener and the quiet-hours
 * click handler attached. Turning notifications off is done by setting near-all-day quiet hours,
 * and the quiet-hours row is enabled only while notifications are on.
 */
package cn.edu.calvedex.nahang.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.BaseActivity;
import cn.edu.calvedex.nahang.ui.utils.Utils;
import cn.edu.calvedex.nahang.ui.widget.ListItemCommonTextView;
import cn.edu.calvedex.nahang.ui.widget.ListItemSwitchButton;
import cn.rongcloud.rce.lib.SettingTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.push.common.PushCacheHelper;

public class SetNotificationActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{

    /**
     * Push-content switch; each toggle is sent to the IM server.
     */
    private ListItemSwitchButton lisBtnNotificationDetail;
    /**
     * Opens the quiet-hours screen; disabled while notifications are off.
     */
    private ListItemCommonTextView livNotificationQuiteHours;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.changeStatusBar(true, this);
        Utils.setLightStatusBar(this);
        setContentView(R.layout.rce_activity_set_notification);
        final ListItemSwitchButton lisBtnNotification = (ListItemSwitchButton) findViewById(R.id.lisBtn_notification_receive);
        lisBtnNotificationDetail = (ListItemSwitchButton) findViewById(R.id.lisBtn_notification_detail);
        livNotificationQuiteHours = (ListItemCommonTextView) findViewById(R.id.liv_notification_quite_hours);

        // Runs before the SettingTask request, so the push-content switch works even if that
        // request never returns.
        initPushContentStatus();

        SettingTask.getInstance().getNeedNotify(new SimpleResultCallback<Boolean>() {
            @Override
            public void onSuccessOnUiThread(Boolean needNotify) {
                // The listener is attached only after this initial set, so loading the saved value
                // never sends a change back to the server.
                lisBtnNotification.setCheckedImmediately(needNotify);
                if(!needNotify){
                    livNotificationQuiteHours.setEnabled(false);
                }
                lisBtnNotification.setSwitchButtonChangedListener(SetNotificationActivity.this);

                livNotificationQuiteHours.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(SetNotificationActivity.this, SetNotificationQuiteHoursActivity.class));
                    }
                });
            }
        });
    }

    private void initPushContentStatus() {
        // push 内容显示的监听
        lisBtnNotificationDetail.setSwitchButtonChangedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showPushContent(isChecked);
            }
        });

        // The server value is also written to the local push cache. On error the switch keeps its
        // layout default.
        RongIMClient.getInstance().getPushContentShowStatus(new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean showStatus) {
                lisBtnNotificationDetail.setCheckedImmediately(showStatus);
                PushCacheHelper.getInstance().setPushContentShowStatus(SetNotificationActivity.this, showStatus);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
    }

    /**
     * Sends the new push-content flag to the IM server. The local cache is updated only after the
     * server accepts it, and a failure shows a toast.
     */
    private void showPushContent(final boolean isShowPushContent) {
        // 设置“push 内容是否可显示”的状态
        if (isShowPushContent) {
            RongIMClient.getInstance().setPushContentShowStatus(true, new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    PushCacheHelper.getInstance().setPushContentShowStatus(SetNotificationActivity.this, isShowPushContent);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Toast.makeText(SetNotificationActivity.this, getString(R.string.rce_setting_notification_content_error), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            RongIMClient.getInstance().setPushContentShowStatus(false, new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    PushCacheHelper.getInstance().setPushContentShowStatus(SetNotificationActivity.this, isShowPushContent);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Toast.makeText(SetNotificationActivity.this, getString(R.string.rce_setting_notification_content_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Receives changes from the notification switch. Turning it on removes the quiet hours from
     * the IM client and then clears the saved setting with a null start and 0 minutes. Turning it
     * off sets quiet hours that start at the default-time string and last 23*60+59 = 1439 minutes,
     * one minute short of a full day, and saves the same pair once the IM call succeeds.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 设置“是否接收通知”
        if (isChecked) {
            livNotificationQuiteHours.setEnabled(true);
            RongIM.getInstance().removeNotificationQuietHours(new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    SettingTask.getInstance().updateNotificationQuiteHours(null, 0);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            });
        } else {
            livNotificationQuiteHours.setEnabled(false);
            // The row is disabled before the IM call returns. If the call fails, only the saved
            // setting stays unchanged.
            RongIM.getInstance().setNotificationQuietHours(getString(R.string.rce_notification_default_time), 23 * 60 + 59, new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    SettingTask.getInstance().updateNotificationQuiteHours(getString(R.string.rce_notification_default_time), 23 * 60 + 59);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            });
        }
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        // Replaces the action bar with a custom layout holding a back button that finishes the
        // screen and a title.
        View actionBottomView = actionBar.setActionBar(R.layout.rce_actionbar_option_text);
        ImageButton back = (ImageButton) actionBottomView.findViewById(R.id.imgbtn_custom_nav_back);
        TextView tvTitle = (TextView) actionBottomView.findViewById(R.id.tv_custom_nav_title);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });
        tvTitle.setText(R.string.rce_setting_notification);
    }
}
