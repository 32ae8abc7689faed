package cn.edu.calvedex.nahang.ui.contactx.common;

/**
 * 文件描述 ：点击部门
 */
public interface OnOrganizationItemClickListener {

    /**
     * 点击部门
     *
     * @param departId
     * @param departName
     */
    void onDepartItemClick(String departId, String departName);
}
