/*
 * Robolectric tests of the notification settings screen, which reads its switch states from the
 * servers each time it is built. Every test resets State and logs in. open builds a fresh
 * SetNotificationActivity, so reopening shows what was saved rather than what the old view still
 * draws. tap toggles the switch inside a ListItemSwitchButton row and idles so the save finishes
 * before the next check. The quiet-hours test builds SetNotificationQuiteHoursActivity from the
 * intent the settings screen started.
 */
package cn.edu.calvedex.nahang.ui.me;

import static cn.edu.calvedex.nahang.Contacts.idle;
import static cn.edu.calvedex.nahang.Contacts.login;
import static cn.edu.calvedex.nahang.Contacts.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TimePicker;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.widget.ListItemSwitchButton;
import cn.rongcloud.rce.lib.SettingTask;

import io.rong.imlib.RongIMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class SetNotificationActivityTest {

    @Before
    public void setUp() {
        // Resetting State first keeps switch values saved by one test from becoming the starting
        // values of the next.
        State.reset();
        login("zhangwei", "123456");
    }

    /**
     * Idling after setup lets the values loaded from the servers reach the switches; checked
     * states read before that would still be the layout's own.
     */
    private static SetNotificationActivity open() {
        SetNotificationActivity activity = Robolectric.buildActivity(SetNotificationActivity.class).setup().get();
        idle();
        return activity;
    }

    private static ListItemSwitchButton item(SetNotificationActivity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Clicks the rce_item_switch child of the row rather than the row itself, then idles so the
     * change is sent and stored before the caller reads it back.
     */
    private static void tap(SetNotificationActivity activity, int id) {
        item(activity, id).findViewById(R.id.rce_item_switch).performClick();
        idle();
    }

    @Test
    public void switchesPersistThroughTheServers() {
        SetNotificationActivity activity = open();
        assertTrue(item(activity, R.id.lisBtn_notification_receive).isChecked());
        assertTrue(item(activity, R.id.lisBtn_notification_detail).isChecked());
        tap(activity, R.id.lisBtn_notification_receive);
        tap(activity, R.id.lisBtn_notification_detail);
        // Turning receiving off also disables the quiet-hours row on the same screen, without
        // reopening it.
        assertFalse(activity.findViewById(R.id.liv_notification_quite_hours).isEnabled());

        // A new activity reads the saved values back, so both switches being off here shows the
        // taps were stored, not only drawn.
        activity = open();
        assertFalse(item(activity, R.id.lisBtn_notification_receive).isChecked());
        assertFalse(item(activity, R.id.lisBtn_notification_detail).isChecked());
        assertFalse(activity.findViewById(R.id.liv_notification_quite_hours).isEnabled());
        tap(activity, R.id.lisBtn_notification_receive);
        assertTrue(activity.findViewById(R.id.liv_notification_quite_hours).isEnabled());
        // Reopening once more checks that turning receiving back on was stored as well.
        assertTrue(item(open(), R.id.lisBtn_notification_receive).isChecked());
    }

    @Test
    public void pushDetailFailureIsToldWhileTheImIsDisconnected() {
        // After connectAs(null) the push-detail change cannot be saved, and the tap ends in the
        // failure toast checked below.
        RongIMClient.getInstance().connectAs(null);
        SetNotificationActivity activity = open();
        tap(activity, R.id.lisBtn_notification_detail);
        assertEquals("设置失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quietHoursRunFromStartToEndOverMidnight() {
        SetNotificationActivity activity = open();
        activity.findViewById(R.id.liv_notification_quite_hours).performClick();
        SetNotificationQuiteHoursActivity quiet = Robolectric.buildActivity(SetNotificationQuiteHoursActivity.class, next(activity)).setup().get();
        TimePicker start = quiet.findViewById(R.id.rce_quiet_start);
        TimePicker end = quiet.findViewById(R.id.rce_quiet_end);
        start.setCurrentHour(22);
        start.setCurrentMinute(30);
        end.setCurrentHour(7);
        end.setCurrentMinute(0);
        quiet.findViewById(R.id.rce_quiet_save).performClick();
        assertTrue(quiet.isFinishing());
        assertEquals("22:30:00", SettingTask.getInstance().getQuietHoursStart());
        // Start 22:30 and end 07:00 cross midnight, so the span is counted forward: 90 minutes to
        // midnight plus 420 after it gives 510 minutes. The start is stored as an
        // hour:minute:second string.
        assertEquals(510, SettingTask.getInstance().getQuietHoursSpan());
        // Saving quiet hours leaves the receive switch on when the settings screen is opened
        // again.
        assertTrue(item(open(), R.id.lisBtn_notification_receive).isChecked());
    }
}
