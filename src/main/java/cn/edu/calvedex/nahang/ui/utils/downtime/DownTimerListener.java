/*
 * Receives the remaining milliseconds on each DownTimer tick, then one final finish.
 */
package cn.edu.calvedex.nahang.ui.utils.downtime;

public interface DownTimerListener {
    void onTick(long millisUntilFinished);

    void onFinish();
}
