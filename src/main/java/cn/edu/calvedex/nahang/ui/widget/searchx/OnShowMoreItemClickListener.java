/*
 * Called with the module whose full result list should open.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx;

/**
 * A module's "show more" row was tapped.
 */
public interface OnShowMoreItemClickListener {
    void onShowMoreItemClick(SearchableModule searchableModule);
}
