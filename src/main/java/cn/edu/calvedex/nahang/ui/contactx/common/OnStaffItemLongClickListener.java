package cn.edu.calvedex.nahang.ui.contactx.common;

/**
 * 文件描述 ：长按员工
 */
public interface OnStaffItemLongClickListener {

    /**
     * 长按员工
     *
     * @param staffId
     */
    void onStaffItemLongClick(String staffId);
}
