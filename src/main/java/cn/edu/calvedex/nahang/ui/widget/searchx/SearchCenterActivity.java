/*
 * Runs the search screen, with a search bar or a title row on top and one search fragment in the
 * container that does the searching. Bar callbacks go to the fragment: a new keyword first resets
 * the fragment and then searches, and clearing the bar only resets it. The fragment calls back
 * through updateActionBar to swap the bar for a result-count title, and through
 * onSearchModuleSelected to bring the keyboard back. The keyboard opens half a second after
 * creation and closes on pause and on any touch inside the container. Back goes to the fragment
 * first, and the activity finishes only when the fragment does not handle it.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.search.SearchBarListener;
import cn.edu.calvedex.nahang.ui.search.SearchBarView;
import cn.edu.calvedex.nahang.ui.utils.Utils;
import cn.edu.calvedex.nahang.ui.widget.searchx.common.OnSearchModuleSelectListener;

import io.rong.imkit.RongConfigurationManager;

public class SearchCenterActivity extends FragmentActivity
    implements View.OnClickListener, SearchSupportActivity, OnSearchModuleSelectListener {
  protected SearchBarView searchBarView;
  protected TextView titleTextView;
  protected ImageView backImageView;
  private TextView searchCancelTv;
  private SearchBarListener searchBarListener;
  private View container;
  BaseSearchCenterFragment fragment;

  @Override
  protected void attachBaseContext(Context newBase) {
    // The activity is built on the context that the Rong configuration manager returns for the
    // given base context, not on the base context itself.
    super.attachBaseContext(RongConfigurationManager.getInstance().getConfigurationContext(newBase));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Utils.changeStatusBar(true, this);
    Utils.setLightStatusBar(this);
    setContentView(R.layout.rce_searchx_activity_search_manager);
    backImageView = findViewById(R.id.iv_back);
    backImageView.setOnClickListener(this);
    searchCancelTv = findViewById(R.id.search_cancel_tv);
    searchCancelTv.setOnClickListener(this);
    searchBarView = findViewById(R.id.search_bar);
    searchBarView.setVisibility(View.VISIBLE);
    searchBarView.setBackground(getResources().getDrawable(R.drawable.rce_search_round_bg));
    titleTextView = findViewById(R.id.search_title);
    // The title starts hidden, and updateActionBar shows it in place of the bar when the fragment
    // asks.
    titleTextView.setVisibility(View.GONE);
    container = findViewById(R.id.container);
    searchBarListener = new SearchBarListener() {

      @Override
      public void onSearchStart(String keyword) {
        Log.e("SearchBarListener---", "onSearchStart" + keyword);
        // The reset comes before the search, so the previous keyword's results are dropped before
        // the new search starts.
        fragment.resetSearch();
        fragment.search(keyword);
      }

      @Override
      public void onSoftSearchKeyClick() {
        Log.e("SearchCenter", "onSoftSearchKeyClick-------");
        // The soft search key only hides the keyboard here and starts no search of its own.
        Utils.closeKeyBoard(SearchCenterActivity.this, searchBarView);
      }

      @Override
      public void onClearButtonClick() {
        fragment.resetSearch();
      }

    };
    searchBarView.setSearchBarListener(searchBarListener);
    // The bar listener uses fragment without a null check, so any bar callback before this
    // assignment would fail. The fragment restored with the screen (after a rotation) is kept,
    // so that a second one does not show over it.
    fragment = (BaseSearchCenterFragment) getSupportFragmentManager().findFragmentByTag("searchManagerFragment");
    if (fragment == null) {
      fragment = new SearchCenterFragment();
      getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "searchManagerFragment")
          .commitAllowingStateLoss();
    }
    // The activity listens for module selection so that it can refocus the bar and reopen the
    // keyboard.
    fragment.setSearchModuleSelectListener(this);
    // The Handler is made in onCreate, so it is bound to the main looper, and the keyboard request
    // runs there 500 ms after creation.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        showKeyBoard();
      }
    }, 500);

  }

  @Override
  public void onBackPressed() {
    // The fragment gets the back press first, and the activity finishes only when the fragment
    // returns false.
    if (!fragment.onBackPressed()) {
      finish();
    }
  }

  /**
   * Reached from the cancel text, this finishes at once and skips the fragment's own back
   * handling.
   */
  private void onBackClick() {
    finish();
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.search_cancel_tv) {
      onBackClick();
    } else if (v.getId() == R.id.iv_back) {
      // The back icon goes through onBackPressed, so the fragment can handle it before the
      // activity finishes.
      onBackPressed();
    }
  }

  @Override
  public void updateActionBar(boolean showSearchBarView, String searchBarHint, String title, String resultCountText) {
    Log.e("updateActionBar", "updateActionBar" + showSearchBarView);
    // When the bar is hidden, the title row shows resultCountText in its place; otherwise the bar
    // shows and the title hides.
    if (!showSearchBarView) {
      titleTextView.setVisibility(View.VISIBLE);
      titleTextView.setText(resultCountText);
      searchBarView.setVisibility(View.GONE);
    } else {
      searchBarView.setVisibility(View.VISIBLE);
      titleTextView.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Leaving the screen always closes the keyboard, whichever view holds it.
    Utils.closeKeyBoard(this, getWindow().getDecorView());
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    final Rect rect = new Rect();
    // The container's place in the window, which is where the touch's coordinates are measured.
    container.getGlobalVisibleRect(rect);
    // A touch in the result container takes focus off the edit text and hides the keyboard, and
    // the event is still passed on so the list receives it.
    if (rect.contains((int) ev.getX(), (int) ev.getY())) {
      // Making the field unfocusable clears its current focus, and enabling touch focus right
      // after lets a later tap focus it again.
      searchBarView.getEditText().setFocusable(false);
      searchBarView.getEditText().setFocusableInTouchMode(true);
      Utils.closeKeyBoard(this, getWindow().getDecorView());
    }
    return super.dispatchTouchEvent(ev);
  }

  private void showKeyBoard() {
    // Focus moves to the edit text before the keyboard is requested, so the keyboard opens for
    // that field.
    searchBarView.getEditText().requestFocus();
    Utils.showKeyBoard(this, searchBarView.getEditText());
  }

  @Override
  public void onSearchModuleSelected(View module, SearchableModule searchModule) {
    showKeyBoard();
  }
}
