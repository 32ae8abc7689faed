/*
 * Shows a date picker and a 24-hour time picker in one dialog and turns the picked values into
 * epoch milliseconds or a "yyyy-MM-dd HH:mm" string. The OK button only forwards to the listener
 * and leaves the dialog open, so the listener reads getScheduleDelayedTime or getScheduleTime and
 * then dismisses the dialog itself. Cancel dismisses first and then tells the listener.
 */
package cn.edu.calvedex.nahang.ui.pin;

import android.app.Dialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import cn.edu.calvedex.nahang.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks the day and time a pin notice goes out.
 */
public class PinScheduleTimeDialog extends Dialog {
    private final DatePicker datePicker;
    private final TimePicker timePicker;
    /**
     * May stay null: without a listener OK does nothing and Cancel only dismisses. Each click
     * reads this field when it happens, so a listener set after show still gets the clicks.
     */
    private DialogButtonClickListener listener;

    public interface DialogButtonClickListener {
        void onOKClick();

        void onCancelClick();
    }

    public PinScheduleTimeDialog(Context context) {
        super(context);
        setContentView(R.layout.rce_dialog_pin_schedule);
        datePicker = findViewById(R.id.rce_pin_schedule_date);
        timePicker = findViewById(R.id.rce_pin_schedule_time);
        timePicker.setIs24HourView(true);
        findViewById(R.id.popup_dialog_button_ok).setOnClickListener(v -> {
            if (listener != null) {
                listener.onOKClick();
            }
        });
        findViewById(R.id.popup_dialog_button_cancel).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancelClick();
            }
        });
    }

    public void setDialogButtonClickListener(DialogButtonClickListener listener) {
        this.listener = listener;
    }

    /** The picked time in milliseconds. */
    public long getScheduleDelayedTime() {
        Calendar calendar = Calendar.getInstance();
        // DatePicker months are zero-based like Calendar's, so they pass through unchanged.
        // Seconds are zeroed here and milliseconds on the next line, because getInstance carries
        // the current instant; for example, 09:05 becomes exactly 09:05:00.000.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getHour(), timePicker.getMinute(), 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** The picked time as text. */
    public String getScheduleTime() {
        // Formats in the default time zone, the same one the Calendar used, so the text shows the
        // values that were picked.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(getScheduleDelayedTime());
    }
}
