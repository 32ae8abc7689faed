/*
 * Callback for a tap on a staff row, with the wanted state and the row position.
 */
package cn.edu.calvedex.nahang.ui.picker;

/**
 * A person's row in a picker was tapped to check or uncheck them.
 */
public interface OnCheckStaffItemListener {
    void onCheckStaff(String staffId, boolean check, int position);
}
