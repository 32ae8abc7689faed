/*
 * Operations a host calls on a search page: run a search, reset it, and get its hint.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx;

public interface SearchSupportFragment {
    void search(String searchText);

    void resetSearch();

    String searchHint();
}
