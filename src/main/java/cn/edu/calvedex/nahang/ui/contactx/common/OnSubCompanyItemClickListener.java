package cn.edu.calvedex.nahang.ui.contactx.common;

/**
 * 文件描述 ：点击子公司
 */
public interface OnSubCompanyItemClickListener {

    /**
     * 点击子公司
     *
     * @param departId
     * @param departName
     */
    void onSubCompanyItemClick(String departId, String departName);
}
