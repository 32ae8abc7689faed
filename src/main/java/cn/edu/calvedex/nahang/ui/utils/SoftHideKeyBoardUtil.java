/*
 * Adds a global-layout listener to the first child of the activity's content frame. Whenever the
 * bottom edge of the visible window frame changes, the listener sets that child's height to it.
 * assistActivity must be called after setContentView so the child exists.
 */
package cn.edu.calvedex.nahang.ui.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Under a translucent status bar the window does not resize for the soft keyboard; this shrinks
 * the content to the visible part of the window instead.
 */
public class SoftHideKeyBoardUtil {
    private final View childOfContent;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new SoftHideKeyBoardUtil(activity);
    }

    private SoftHideKeyBoardUtil(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        // The registered method reference is the only thing that keeps this instance reachable.
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        // The bottom edge, not the frame's height, is used because content laid out under a
        // transparent status bar starts at y=0. For example, a 2000 px window with an 800 px
        // keyboard gives 1200.
        int usableHeightNow = r.bottom;
        // A zero bottom means the window has not been laid out yet. Acting only on a change stops
        // requestLayout inside the layout listener from setting off layout passes without end.
        if (usableHeightNow > 0 && usableHeightNow != usableHeightPrevious) {
            childOfContent.getLayoutParams().height = usableHeightNow;
            childOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
