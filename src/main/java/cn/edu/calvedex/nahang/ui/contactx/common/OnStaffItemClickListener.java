package cn.edu.calvedex.nahang.ui.contactx.common;

/**
 * 文件描述 ：点击员工
 */
public interface OnStaffItemClickListener {

    /**
     * 点击员工
     *
     * @param staffId
     */
    void onStaffItemClick(String staffId);
}
