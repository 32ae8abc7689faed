package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Stand-in for the IM kit's message list: older pages load when the list is scrolled to its top;
 * a page that came back full means there may be more.
 */
public class AutoRefreshListView extends ListView {
    private boolean hasMore = true;

    public AutoRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onRefreshComplete(int count, int requestCount, boolean noMore) {
        hasMore = !noMore && count >= requestCount;
    }

    public boolean hasMore() {
        return hasMore;
    }
}
