package cn.edu.calvedex.nahang.ui.contactx.common;

/**
 * 文件描述 ：公司目录折叠展开状态改变
 */
public interface OnCompanyCategoryItemClickListener {

    /**
     * 折叠或展开公司目录
     *
     * @param companyId
     * @param isExpand
     */
    void onCompanyCategoryItemClick(String companyId, boolean isExpand);
}
