/*
 * Holds the fixed cap on how many receivers a pin notice may be sent to.
 */
package cn.edu.calvedex.nahang.ui.pin;

/**
 * Limits of pin notices.
 */
public class PinConstant {
    private static final int MAX_SELECT_COUNT = 100;

    /** The most receivers a notice can have. */
    public static int getMaxSelectCount() {
        return MAX_SELECT_COUNT;
    }
}
