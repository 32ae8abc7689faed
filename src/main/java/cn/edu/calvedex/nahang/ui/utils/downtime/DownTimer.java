/*
 * Wraps CountDownTimer with a 1000 ms interval. Each startDown replaces the countdown that is
 * running. Every tick and the finish go to whichever listener is set at that moment, so the
 * listener can be swapped or set to null mid-countdown.
 */
package cn.edu.calvedex.nahang.ui.utils.downtime;

import android.os.CountDownTimer;

/**
 * A one-second countdown on the main thread that reports to its listener.
 */
public class DownTimer {
    private DownTimerListener listener;
    private CountDownTimer timer;

    public void setListener(DownTimerListener listener) {
        this.listener = listener;
    }

    public void startDown(long totalMillis) {
        if (timer != null) {
            // Cancelling first stops an earlier countdown from ticking alongside the new one.
            timer.cancel();
        }
        // The timer's callbacks arrive on the looper of the thread that calls startDown.
        timer = new CountDownTimer(totalMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }.start();
    }
}
