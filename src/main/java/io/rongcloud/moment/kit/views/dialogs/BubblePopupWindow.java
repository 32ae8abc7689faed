/*
 * Shows a view given by the caller in a focusable popup that sizes to its content, has a
 * transparent background and closes on outside touches. setBubbleView must be called before show.
 * show measures the content and places it above the anchor, centred horizontally.
 */
package io.rongcloud.moment.kit.views.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A bubble shown above a view, holding the view it is given.
 */
public class BubblePopupWindow extends PopupWindow {

    public BubblePopupWindow(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setBubbleView(View view) {
        setContentView(view);
    }

    public void show(View anchor) {
        View content = getContentView();
        // The content is measured because it has no size before it is shown.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The x offset centres the content over the anchor: an anchor 100 wide and content 60 wide
        // give 20. The y offset starts from the anchor's bottom and moves up by the anchor's
        // height plus the content's height, so the content's bottom meets the anchor's top.
        showAsDropDown(anchor, (anchor.getWidth() - content.getMeasuredWidth()) / 2,
                -anchor.getHeight() - content.getMeasuredHeight());
    }
}
