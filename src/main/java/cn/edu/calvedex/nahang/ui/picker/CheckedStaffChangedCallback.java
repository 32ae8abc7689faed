/*
 * Callback that receives the full list of staff ids that are checked after a change.
 */
package cn.edu.calvedex.nahang.ui.picker;

import java.util.List;

/**
 * Hands over the ids of the people now checked.
 */
public interface CheckedStaffChangedCallback {
    void updateCheckedStaffIds(List<String> checkedStaffIds);
}
