/*
 * Lists stored search keywords, loaded through the cache task, and passes a tapped keyword to a
 * listener. When the adapter's row callback fires, it deletes that keyword from the
 * t_search_record table. The list reloads when the view is created, whenever the fragment becomes
 * visible to the user, and after each delete, and the whole view is hidden while the list is
 * empty. The root view consumes every touch, so touches on it do not reach views behind it.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.edu.calvedex.nahang.R;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;

import java.util.List;

public class SearchHistoryFragment extends Fragment
    implements AdapterView.OnItemClickListener, View.OnTouchListener {
  private View contentView;
  private ListView listView;
  private SearchHistoryAdapter searchHistoryAdapter;
  private OnSearchHistoryClickListener onSearchHistoryClickListener;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    contentView = inflater.inflate(R.layout.rce_searchx_fragment_history, container, false);
    listView = contentView.findViewById(R.id.listView);
    contentView.setOnTouchListener(this);
    init();
    return contentView;
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // This can run before onCreateView, and then the null check on the adapter in the load
    // callback makes the result change nothing.
    if (isVisibleToUser) {
      loadSearchHistory();
    }
  }

  public void setOnSearchHistoryClickListener(
      final OnSearchHistoryClickListener onSearchHistoryClickListener) {
    this.onSearchHistoryClickListener = onSearchHistoryClickListener;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if (onSearchHistoryClickListener != null) {
      // The position indexes the adapter's keyword list, whose items are cast to String.
      onSearchHistoryClickListener.onClickSearchHistory((String) searchHistoryAdapter.getItem(position));
    }
  }

  private void init() {
    listView.setOnItemClickListener(this);
    searchHistoryAdapter = new SearchHistoryAdapter();
    listView.setAdapter(searchHistoryAdapter);
    // The row callback deletes every stored record with that keyword inside a transaction. If the
    // delete throws, the transaction ends without being marked successful, so it rolls back. The
    // list reloads in either case.
    searchHistoryAdapter.setListener((view, keyword) -> {
          {
            SQLiteDatabase db = TaskManager.getInstance().getDispatcher().getDbHelper().getWritableDatabase();
            String[] whereArgs = {keyword};
            db.beginTransaction();
            try {
              db.delete("t_search_record", "key_word = ?", whereArgs);
              db.setTransactionSuccessful();
            } catch (Exception e) {
              e.printStackTrace();
            } finally {

              db.endTransaction();
            }
            loadSearchHistory();
          }
        }
    );
    loadSearchHistory();
  }

  public void loadSearchHistory() {
    SimpleResultCallback<List<String>> callback = new SimpleResultCallback<List<String>>() {
      @Override
      public void onSuccessOnUiThread(List<String> result) {
        // The adapter is null until init runs, so results that arrive before the view exists are
        // dropped.
        if (searchHistoryAdapter != null) {
          searchHistoryAdapter.setKeywords(result);
          searchHistoryAdapter.notifyDataSetChanged();
          updateContainerVisibility();
        }
      }
    };
    CacheTask.getInstance().getSearchHistory(5, callback);
  }

  private void updateContainerVisibility() {
    // An empty result hides the whole view, not just the list.
    if (searchHistoryAdapter.getCount() > 0) {
      contentView.setVisibility(View.VISIBLE);
    } else {
      contentView.setVisibility(View.GONE);
    }
  }


  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Returning true consumes every touch on the root view, including touches on areas the list
    // does not cover.
    return true;
  }

  public interface OnSearchHistoryClickListener {
    void onClickSearchHistory(String searchHistory);
  }
}
