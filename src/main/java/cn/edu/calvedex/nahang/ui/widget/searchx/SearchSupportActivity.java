/*
 * Lets a page update the host's action bar: search bar, hint, title and result count.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx;

public interface SearchSupportActivity {
    void updateActionBar(boolean showSearchBarView, String searchBarHint, String title, String resultCountText);
}
