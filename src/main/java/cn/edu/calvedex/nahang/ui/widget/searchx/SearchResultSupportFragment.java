/*
 * Defines the rows, view types and holders that SearchResultAdapter delegates to, plus the keyword
 * that the implementing page stores for its search.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface SearchResultSupportFragment {
    // 设置关键字
    void setKeyword(String keyword);

    // 获取关键字
    String getKeyword();

    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType);

    void onBindViewHolder(RecyclerView.ViewHolder viewHolder,  int position);

    int getItemViewType(int position);

    int getItemCount();
}
