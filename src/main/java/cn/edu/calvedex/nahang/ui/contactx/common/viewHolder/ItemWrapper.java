/*
 * Pairs a list view type with the value that row shows. The adapter's getItemViewType reads the
 * type, and both fields can be changed after construction.
 */
package cn.edu.calvedex.nahang.ui.contactx.common.viewHolder;

public class ItemWrapper<T> {

    private int viewType;
    private T itemValue;

    public ItemWrapper(int viewType, T itemValue) {
        this.viewType = viewType;
        this.itemValue = itemValue;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public T getItemValue() {
        return itemValue;
    }

    public void setItemValue(T itemValue) {
        this.itemValue = itemValue;
    }
}
