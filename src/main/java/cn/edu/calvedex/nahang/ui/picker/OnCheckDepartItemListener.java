/*
 * Callback for a tap on a department row, with the wanted check state and the row position.
 */
package cn.edu.calvedex.nahang.ui.picker;

/**
 * A department's row in a picker was tapped to check or uncheck all its people.
 */
public interface OnCheckDepartItemListener {
    void onCheckDepart(String departId, boolean check, int position);
}
