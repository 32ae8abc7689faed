/*
 * Row flags choose how a row is drawn; module and resultItem are fixed at construction, while the
 * flags and the label or show-more text are set afterwards.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx;

/**
 * One row of the result list: a module's result, or its label, "show more" row or divider.
 */
class ItemValueWrapper {
    final SearchableModule module;
    final Object resultItem;
    boolean isCategoryLabel;
    String categoryText;
    boolean isShowMore;
    String showMoreText;
    boolean isDivider;

    ItemValueWrapper(SearchableModule module, Object resultItem) {
        this.module = module;
        this.resultItem = resultItem;
    }
}
