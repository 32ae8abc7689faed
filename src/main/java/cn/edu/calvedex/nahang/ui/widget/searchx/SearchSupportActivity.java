package cn.edu.calvedex.nahang.ui.widget.searchx;

public interface SearchSupportActivity {
    /**
     * Updates the action bar to match the current search state.
     */
    void updateActionBar(boolean enableBack, String searchText, String searchCategoryName, String searchHint);
}
