/*
 * Called once per tap, with the module's own result object.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx;

/**
 * Takes over what a tap on a search result does.
 */
public interface OnSearchResultItemClickListener<T> {
    void onResultItemClick(T result);
}
