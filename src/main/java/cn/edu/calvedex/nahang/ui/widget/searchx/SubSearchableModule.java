/*
 * A search module that also supplies a title through getTitle.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx;

public interface SubSearchableModule<ResultItemType> extends SearchableModule<ResultItemType> {
    String getTitle();
}
