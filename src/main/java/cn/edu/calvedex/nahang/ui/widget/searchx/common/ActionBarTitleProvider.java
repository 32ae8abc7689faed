/*
 * Supplies a title string for an action bar through getTitle.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx.common;

public interface ActionBarTitleProvider {
    String getTitle();
}
