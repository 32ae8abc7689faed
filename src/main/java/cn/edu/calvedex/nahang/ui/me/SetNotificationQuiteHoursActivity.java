/*
 * Lets the user choose a daily quiet-hours window with two 24-hour time pickers and stores it as a
 * start time plus a span in minutes. onCreate reads the saved start and span from SettingTask and
 * turns them back into a start and an end on the pickers. save turns the pickers back into a span
 * and asks RongIM to set or remove quiet hours. Only after the SDK reports success does it write
 * the same values into SettingTask and close; on failure the page stays open with a toast and
 * nothing local changes.
 */
package cn.edu.calvedex.nahang.ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.BaseActivity;
import cn.rongcloud.rce.lib.SettingTask;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.Locale;

/**
 * Quiet hours: from a start time to an end time, over midnight when the end comes first. The same
 * start and end remove them.
 */
public class SetNotificationQuiteHoursActivity extends BaseActivity {
    private static final int DAY_MINUTES = 24 * 60;
    private TimePicker startPicker;
    private TimePicker endPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_quiet_hours);
        startPicker = findViewById(R.id.rce_quiet_start);
        endPicker = findViewById(R.id.rce_quiet_end);
        startPicker.setIs24HourView(true);
        endPicker.setIs24HourView(true);
        String start = SettingTask.getInstance().getQuietHoursStart();
        // The saved start is read as "HH:mm..." text, with characters 0–1 as the hour and 3–4 as
        // the minute, so "22:30:00" gives 22*60+30 = 1350; with nothing saved the pickers start at
        // midnight.
        int startMinutes = start == null ? 0 : Integer.parseInt(start.substring(0, 2)) * 60 + Integer.parseInt(start.substring(3, 5));
        setMinutes(startPicker, startMinutes);
        // The end is the start plus the span, wrapped to one day: 1350 + 480 = 1830, and 1830 %
        // 1440 = 390, shown as 06:30.
        setMinutes(endPicker, (startMinutes + SettingTask.getInstance().getQuietHoursSpan()) % DAY_MINUTES);
        findViewById(R.id.rce_quiet_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private static void setMinutes(TimePicker picker, int minutes) {
        picker.setCurrentHour(minutes / 60);
        picker.setCurrentMinute(minutes % 60);
    }

    private static int getMinutes(TimePicker picker) {
        return picker.getCurrentHour() * 60 + picker.getCurrentMinute();
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.rce_notification_quiet_hours);
    }

    private void save() {
        // Adding a day before the modulo keeps the span positive when the end is earlier than the
        // start: start 1350 and end 390 give (390 - 1350 + 1440) % 1440 = 480, while equal times
        // give 0.
        final int span = (getMinutes(endPicker) - getMinutes(startPicker) + DAY_MINUTES) % DAY_MINUTES;
        // Locale.US keeps the digits ASCII whatever the device language, and a zero span sends no
        // start at all.
        final String start = span == 0 ? null
                : String.format(Locale.US, "%02d:%02d:00", startPicker.getCurrentHour(), startPicker.getCurrentMinute());
        RongIMClient.OperationCallback callback = new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                // Local settings follow the server only on success, so a failed call leaves the
                // old values to be shown next time.
                SettingTask.getInstance().updateNotificationQuiteHours(start, span);
                finish();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Toast.makeText(SetNotificationQuiteHoursActivity.this, R.string.rce_setting_notification_content_error, Toast.LENGTH_SHORT).show();
            }
        };
        if (span == 0) {
            RongIM.getInstance().removeNotificationQuietHours(callback);
        } else {
            RongIM.getInstance().setNotificationQuietHours(start, span, callback);
        }
    }
}
