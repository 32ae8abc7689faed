package cn.edu.calvedex.nahang.ui.search;

/**
 * What a SearchBarView tells its screen.
 */
public interface SearchBarListener {
    /** The search key was pressed with this keyword, which is never empty. */
    void onSearchStart(String keyword);

    /** The search key of the soft keyboard was pressed. */
    void onSoftSearchKeyClick();

    /** The text was cleared. */
    void onClearButtonClick();
}
