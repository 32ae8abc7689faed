package cn.edu.calvedex.nahang.ui.picker.organization;

/**
 * 状态
 * CHECKED，完全选中
 * UN_CHECKED，完全未选中
 * UN_CHECKABLE，人员不能选中，常用于部门中所有人已经在群中的情况
 * PART_CHECKED，部分选中
 * DISABLED，无效状态
 */
public enum CheckStatus {
    /**
     * PART_UNCHECKABLE is not listed above; the fragment draws it as a grey partial checkbox.
     */
    CHECKED, PART_CHECKED, UN_CHECKABLE, PART_UNCHECKABLE, UN_CHECKED, DISABLED
}
