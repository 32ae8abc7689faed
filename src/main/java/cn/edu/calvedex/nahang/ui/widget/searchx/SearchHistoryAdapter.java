/*
 * Keeps the keyword list it is given and binds each row's text and delete button, reusing recycled
 * rows. setKeywords only swaps the list, so the owner must call notifyDataSetChanged to redraw.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of recent search keywords. A row's delete button hands its keyword to the listener; a tap
 * on the row is the list's item click.
 */
public class SearchHistoryAdapter extends BaseAdapter {
  /**
   * Starts empty, so before setKeywords is called the list shows no rows.
   */
  private List<String> keywords = new ArrayList<>();
  private OnDeleteListener listener;

  public interface OnDeleteListener {
    void onDelete(View view, String keyword);
  }

  public void setListener(OnDeleteListener listener) {
    this.listener = listener;
  }

  public void setKeywords(List<String> keywords) {
    // The list is kept as given, not copied, and must not be null, since getCount reads its size.
    this.keywords = keywords;
  }

  @Override
  public int getCount() {
    return keywords.size();
  }

  @Override
  public Object getItem(int position) {
    return keywords.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the id, so ids change whenever the list does.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView != null ? convertView
        : LayoutInflater.from(parent.getContext()).inflate(R.layout.rce_searchx_item_history, parent, false);
    String keyword = keywords.get(position);
    ((TextView) view.findViewById(R.id.tv_history_keyword)).setText(keyword);
    // The handler is set again on every bind, so a recycled row deletes the keyword it now shows,
    // not the one it showed before.
    view.findViewById(R.id.iv_history_delete).setOnClickListener(v -> {
      if (listener != null) {
        listener.onDelete(v, keyword);
      }
    });
    return view;
  }
}
