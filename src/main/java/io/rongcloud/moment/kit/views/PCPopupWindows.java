/*
 * Shows a bar of three actions (praise, comment, report) in a popup inflated from a layout. Every
 * item first closes the popup and then calls the matching listener method. The caller sets the
 * praise label with showPraise or showCancelPraise before showing. showPopupWindow measures the
 * bar and places it to the left of the anchor, centred on the anchor vertically.
 */
package io.rongcloud.moment.kit.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.rongcloud.moment.R;

/**
 * The bar beside a feed's action button: like (or cancel the like), comment and report.
 */
public class PCPopupWindows extends PopupWindow {
    private final TextView praiseView;
    private OnPCItemClickListener onPCItemClickListener;

    public interface OnPCItemClickListener {
        void onPraiseClick();

        void onCommentClick();

        void onReportClick();
    }

    public PCPopupWindows(Context context) {
        // The last argument makes the popup focusable, so it takes key input while it is open.
        super(LayoutInflater.from(context).inflate(R.layout.rcm_popup_praise_comment, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The background is transparent, so only the inflated layout is visible; outside touches
        // close the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        View content = getContentView();
        praiseView = content.findViewById(R.id.tv_praise);
        praiseView.setOnClickListener(v -> {
            // The popup closes before the listener runs, so anything the listener opens is not
            // covered by it.
            dismiss();
            if (onPCItemClickListener != null) {
                onPCItemClickListener.onPraiseClick();
            }
        });
        content.findViewById(R.id.tv_comment).setOnClickListener(v -> {
            dismiss();
            if (onPCItemClickListener != null) {
                onPCItemClickListener.onCommentClick();
            }
        });
        content.findViewById(R.id.tv_report).setOnClickListener(v -> {
            dismiss();
            if (onPCItemClickListener != null) {
                onPCItemClickListener.onReportClick();
            }
        });
    }

    public void showPraise() {
        // Only the label changes: either way a tap calls onPraiseClick, and the caller decides
        // what the tap means.
        praiseView.setText(R.string.rc_moment_praise);
    }

    public void showCancelPraise() {
        praiseView.setText(R.string.rc_moment_cancel_praise);
    }

    public void setOnPCClickListener(OnPCItemClickListener listener) {
        onPCItemClickListener = listener;
    }

    /** Shows the bar to the left of the anchor. */
    public void showPopupWindow(View anchor) {
        View content = getContentView();
        // The bar is measured before it is shown, because an unshown view has no size yet.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // showAsDropDown starts at the anchor's bottom-left corner. Moving left by the bar's width
        // puts its right edge on the anchor's left edge, and moving up by (anchor + bar) / 2
        // centres it: for an anchor 40 high and a bar 60 high, the offset is -50, the bar spans
        // -10 to 50, and both centres sit at 20.
        showAsDropDown(anchor, -content.getMeasuredWidth(), -(anchor.getHeight() + content.getMeasuredHeight()) / 2);
    }
}
