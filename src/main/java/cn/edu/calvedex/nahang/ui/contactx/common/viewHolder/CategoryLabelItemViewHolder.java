/*
 * A row that shows a category heading: the constructor looks up the tv_category_name text view
 * once, and update writes the given string into it.
 */
package cn.edu.calvedex.nahang.ui.contactx.common.viewHolder;

import android.view.View;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;

/**
 * 文件描述 ：分类标签
 */
public class CategoryLabelItemViewHolder extends BaseItemViewHolder<String> {

    private TextView textView;

    public CategoryLabelItemViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.tv_category_name);
    }

    @Override
    public void update(String value) {
        textView.setText(value);
    }
}
