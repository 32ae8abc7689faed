/*
 * Builds styled text in a SpannableStringBuilder: addString appends plain text, and
 * addSpannableString appends text with a coloured ClickableSpan and can return that span. show()
 * puts the builder on screen and turns on LinkMovementMethod so taps reach the spans.
 * getSpanStart, getSpanEnd and replace work on the builder, and replace calls show itself. With
 * intercept turned off, onTouchEvent declines touches that do not land on a span, so the parent
 * can handle them.
 */
package io.rongcloud.moment.kit.views;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A text built from plain pieces and coloured, clickable pieces (names). Pieces are added, then
 * show() puts them on screen. Without intercept, a touch beside the clickable pieces is left to the
 * parent, so the row's own click still works.
 */
public class SpannableTextView extends TextView {
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * When true, which is the default, every touch goes through TextView's own handling.
     */
    private boolean intercept = true;

    public interface OnTextClickedListener {
        void onTextClicked(View view);
    }

    public SpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClickedBackgroundColor(int color) {
        // The highlight colour is what LinkMovementMethod paints behind a span while it is
        // pressed.
        setHighlightColor(color);
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    public void clear() {
        // Both text and spans are cleared; the screen changes only on the next show().
        builder.clear();
        builder.clearSpans();
    }

    public void show() {
        setText(builder);
        // The movement method sends taps inside a span to its onClick.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public SpannableTextView addString(String text) {
        builder.append(text);
        return this;
    }

    public SpannableTextView addSpannableString(String text, int color, OnTextClickedListener listener) {
        // The one-element array is created here only because the other overload needs one; the
        // span it receives is thrown away.
        return addSpannableString(text, color, listener, new ClickableSpan[1]);
    }

    /** Adds a clickable piece; outSpan[0] receives its span. */
    public SpannableTextView addSpannableString(String text, final int color, final OnTextClickedListener listener, ClickableSpan[] outSpan) {
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onTextClicked(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                // Each span uses its own colour, and the underline that ClickableSpan draws by
                // default is turned off.
                ds.setUnderlineText(false);
            }
        };
        // The span covers exactly the text appended here: after "Tom: ", adding "Ann" sets a span
        // from 5 to 8.
        int start = builder.length();
        builder.append(text);
        // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge out of the span.
        builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The caller's array must have at least one slot.
        outSpan[0] = span;
        return this;
    }

    /** Where the span starts in the text, -1 when it is no longer there. */
    public int getSpanStart(ClickableSpan span) {
        return builder.getSpanStart(span);
    }

    public int getSpanEnd(ClickableSpan span) {
        return builder.getSpanEnd(span);
    }

    /** Puts the text in place of start to end; a span over that range then covers the new text. */
    public void replace(String text, int start, int end) {
        // The spans overlapping the range are collected before the replace, so they can be set
        // again afterwards.
        ClickableSpan[] spans = builder.getSpans(start, end, ClickableSpan.class);
        builder.replace(start, end, text);
        for (ClickableSpan span : spans) {
            // Each collected span is set to cover exactly the new text: replacing "Ann" at 5 to 8
            // with "Anna" gives a span from 5 to 9. A span that reached beyond the range is cut
            // down to the new text.
            builder.setSpan(span, start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        show();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false refuses the DOWN event, so the rest of that gesture goes to the parent
        // and a row's own click still fires.
        if (!intercept && spanAt(event) == null) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    private ClickableSpan spanAt(MotionEvent event) {
        Layout layout = getLayout();
        // With no layout yet, or with plain text, there is no span to find, so the touch counts as
        // outside any span.
        if (layout == null || !(getText() instanceof Spanned)) {
            return null;
        }
        // Touch coordinates become layout coordinates by taking off the padding and adding the
        // scroll offset, which gives the line and then the character offset.
        int line = layout.getLineForVertical((int) event.getY() - getTotalPaddingTop() + getScrollY());
        int offset = layout.getOffsetForHorizontal(line, event.getX() - getTotalPaddingLeft() + getScrollX());
        // An empty query at the offset returns the spans that cover it; only the first one is
        // used.
        ClickableSpan[] spans = ((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class);
        return spans.length == 0 ? null : spans[0];
    }
}
