package cn.edu.calvedex.nahang.ui.widget.searchx.common;

/**
 * 标题栏返回和返回键的处理接口
 */
public interface OnBackPressedListener {
    /**
     * 点击标题栏的返回时调用
     */
    boolean onBackClick();

    /**
     * 按返回键时调用
     */
    boolean onBackPressed();
}
