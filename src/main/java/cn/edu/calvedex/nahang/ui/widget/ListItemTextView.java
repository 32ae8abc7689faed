/*
 * A vertically centred row inflated from its layout. The constructor reads title, detail and the
 * arrow flag from the ListItemTextView attributes once; after that the setters change the views
 * directly.
 */
package cn.edu.calvedex.nahang.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;

/**
 * A list row: a title, a detail text and an optional arrow, set from the layout's rce_item_title,
 * rce_item_detail and rce_item_arrow or in code.
 */
public class ListItemTextView extends LinearLayout {
    private final TextView titleTextView;
    private final TextView detailTextView;
    private final ImageView arrowImageView;

    public ListItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.rce_list_item_text_view, this);
        titleTextView = (TextView) findViewById(R.id.rce_item_title);
        detailTextView = (TextView) findViewById(R.id.rce_item_detail);
        arrowImageView = (ImageView) findViewById(R.id.rce_item_arrow);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListItemTextView);
        // A missing attribute yields null, which shows as empty text.
        titleTextView.setText(a.getString(R.styleable.ListItemTextView_rce_item_title));
        detailTextView.setText(a.getString(R.styleable.ListItemTextView_rce_item_detail));
        // The arrow defaults to GONE when rce_item_arrow is absent. Subclasses that always want it
        // call setArrowVisibility after this constructor.
        setArrowVisibility(a.getBoolean(R.styleable.ListItemTextView_rce_item_arrow, false) ? VISIBLE : GONE);
        // The TypedArray is recycled only after all three attributes are read.
        a.recycle();
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public void setDetail(String detail) {
        detailTextView.setText(detail);
    }

    public String getDetail() {
        // Returns the text currently shown, including text set through getDetailTextView.
        return detailTextView.getText().toString();
    }

    public TextView getDetailTextView() {
        // Exposed so callers can style or change the detail view directly.
        return detailTextView;
    }

    public void setArrowVisibility(int visibility) {
        arrowImageView.setVisibility(visibility);
    }
}
