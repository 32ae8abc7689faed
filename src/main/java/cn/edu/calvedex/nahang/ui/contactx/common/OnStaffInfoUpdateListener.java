package cn.edu.calvedex.nahang.ui.contactx.common;

/**
 * 文件描述 ：更新员工信息监听器
 */
public interface OnStaffInfoUpdateListener {
    /**
     * 更新员工别名
     *
     * @param staffId 员工id
     * @param alias   别名
     */
    void onStaffAliasUpdate(String staffId, String alias);

    /**
     * 更新员工头像
     *
     * @param staffId     员工id
     * @param portraitUri 头像地址
     */
    void onStaffPortraitUpdate(String staffId, String portraitUri);
}
