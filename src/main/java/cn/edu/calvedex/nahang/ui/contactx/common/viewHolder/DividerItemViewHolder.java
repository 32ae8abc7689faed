/*
 * A divider row that carries no data; update ignores its value, so any object or null may be
 * passed.
 */
package cn.edu.calvedex.nahang.ui.contactx.common.viewHolder;

import android.view.View;

/**
 * 文件描述 ：分隔符
 */
public class DividerItemViewHolder extends BaseItemViewHolder<Object> {

    public DividerItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void update(Object value) {
    }
}
