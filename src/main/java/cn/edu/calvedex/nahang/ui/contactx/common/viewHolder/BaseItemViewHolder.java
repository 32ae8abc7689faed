/*
 * Base for contact list rows: each subclass binds a value of type T through update, and
 * getBindItemId returns an empty string unless a row overrides it. The nested Clickable and
 * Checkable interfaces bind from an ItemWrapper, the second also taking a CheckStatus.
 */
package cn.edu.calvedex.nahang.ui.contactx.common.viewHolder;

import android.view.View;

import cn.edu.calvedex.nahang.ui.picker.organization.CheckStatus;
import cn.edu.calvedex.nahang.ui.widget.searchx.viewHolder.BaseSearchResultViewHolder;

public abstract class BaseItemViewHolder<T> extends BaseSearchResultViewHolder {

    public BaseItemViewHolder(View view) {
        super(view);
    }

    public abstract void update(T value);

    public String getBindItemId() {
        return "";
    }

    public interface Clickable {
        void update(ItemWrapper itemWrapper);
    }

    public interface Checkable {
        void update(ItemWrapper itemWrapper, CheckStatus checkStatus);
    }

}
