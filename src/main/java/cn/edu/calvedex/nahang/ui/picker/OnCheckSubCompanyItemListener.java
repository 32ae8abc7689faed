/*
 * Callback for a tap on a sub-company row, carrying the company id, the wanted check state and the
 * position.
 */
package cn.edu.calvedex.nahang.ui.picker;

/**
 * A sub-company's row in a picker was tapped to check or uncheck all its people.
 */
public interface OnCheckSubCompanyItemListener {
    void onCheckSubCompany(String companyId, boolean check, int position);
}
