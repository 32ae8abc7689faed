/*
 * Adds nothing to FrameLayout; it has only the XML constructor, so it is meant to be inflated from
 * a layout.
 */
package io.rongcloud.moment.kit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The root of a feed's screen, whose background carries the watermark.
 */
public class MomentContentFrameLayout extends FrameLayout {

    public MomentContentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
