package cn.edu.calvedex.nahang.ui.widget.searchx.modules;

/**
 * 单选联系人搜索Module
 */
public class SinglePickStaffSearchModule extends StaffSearchModule {

}
