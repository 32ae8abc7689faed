/*
 * Holds the check state of the one open picker as a process-wide singleton that every picker
 * screen and row reads and writes. init resets it for a new pick. checkStaff and checkOrganization
 * change it under the object's lock, then notify listeners after releasing it, passing the id that
 * changed or KEY_MAX_REACHED if any check was refused. The status getters compute row states from
 * the same sets, and the organisation lookup also records the ids of empty organisations. Reads
 * hand out copies, so callers never iterate the live sets.
 */
package cn.edu.calvedex.nahang.ui.picker;

import cn.edu.calvedex.nahang.ui.picker.organization.CheckStatus;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The check state of one pick: the people checked, in the order they were checked, and the people
 * already in (shown checked, never picked again). At most maxCount people, those already in
 * included. Listeners hear of every change; a check refused for the limit is reported under
 * KEY_MAX_REACHED.
 */
public class PickManager {
    public static final String KEY_MAX_REACHED = "max_reached";
    private static final PickManager INSTANCE = new PickManager();
    private final List<OnCheckStatusUpdateListener> listeners = new ArrayList<>();
    /**
     * LinkedHashSet keeps insertion order, which is the order people were checked, and ignores
     * duplicates.
     */
    private final Set<String> checkedStaffIds = new LinkedHashSet<>();
    private final Set<String> unCheckableStaffIds = new HashSet<>();
    private final Map<String, Set<String>> companyCheckedStaffIds = new HashMap<>();
    /**
     * Filled as a side effect of getOrganizationMemberCheckStatus.
     */
    private final Set<String> zeroMemberInOrg = new HashSet<>();
    private int maxCount;

    public interface OnCheckStatusUpdateListener {
        void onCheckStatusUpdate(String key);
    }

    public static PickManager getInstance() {
        return INSTANCE;
    }

    /** Starts a new pick; either list may be null. */
    public synchronized void init(List<String> checked, List<String> unCheckable, int maxCount) {
        // Clearing first matters because the singleton still holds the previous pick's state.
        checkedStaffIds.clear();
        unCheckableStaffIds.clear();
        companyCheckedStaffIds.clear();
        if (unCheckable != null) {
            unCheckableStaffIds.addAll(unCheckable);
        }
        if (checked != null) {
            for (String id : checked) {
                // An id in both lists counts only as already in, so it never adds to the checked
                // count.
                if (!unCheckableStaffIds.contains(id)) {
                    checkedStaffIds.add(id);
                }
            }
        }
        this.maxCount = maxCount;
    }

    public void registerOnCheckStatusUpdateListener(OnCheckStatusUpdateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterOnCheckStatusUpdateListener(OnCheckStatusUpdateListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners(String key) {
        // Iterating over a copy lets a listener register or unregister while it is being notified.
        for (OnCheckStatusUpdateListener listener : new ArrayList<>(listeners)) {
            listener.onCheckStatusUpdate(key);
        }
    }

    public synchronized Set<String> getCheckedStaffIds() {
        // Returns a copy in check order, so callers can keep or change it without touching the
        // live set.
        return new LinkedHashSet<>(checkedStaffIds);
    }

    /** Keeps the people checked under one company. */
    public synchronized void setCompanyCheckedStaffIds(String companyId, Set<String> staffIds) {
        companyCheckedStaffIds.put(companyId, new HashSet<>(staffIds));
    }

    /** Checks or unchecks one person; people already in stay as they are. */
    public void checkStaff(String staffId, boolean check) {
        String key = staffId;
        synchronized (this) {
            if (unCheckableStaffIds.contains(staffId)) {
                return;
            }
            if (!check) {
                checkedStaffIds.remove(staffId);
            } else if (!add(staffId)) {
                key = KEY_MAX_REACHED;
            }
        }
        // Listeners are notified outside the lock, so their code never runs while other threads
        // wait on this object.
        notifyListeners(key);
    }

    /** Checks or unchecks everyone in the organisation's subtree, up to the limit. */
    public void checkOrganization(String organizationId, boolean check) {
        String key = organizationId;
        // Fetched before the lock is taken, so the organisation lookup does not hold up other pick
        // calls.
        List<String> staffIds = OrganizationTask.getInstance().getAllStaffIds(organizationId);
        synchronized (this) {
            for (String staffId : staffIds) {
                if (unCheckableStaffIds.contains(staffId)) {
                    continue;
                }
                if (!check) {
                    checkedStaffIds.remove(staffId);
                } else if (!add(staffId)) {
                    // The loop keeps going after a refusal. Ids that are already checked still
                    // pass and unchecks are unaffected, but once the limit is full every new id is
                    // refused, so a large department is checked only up to the limit, in its list
                    // order.
                    key = KEY_MAX_REACHED;
                }
            }
        }
        notifyListeners(key);
    }

    private boolean add(String staffId) {
        if (checkedStaffIds.contains(staffId)) {
            // Checking someone who is already checked succeeds without counting against the limit.
            return true;
        }
        // People already in count toward the limit: with maxCount 5, 2 locked and 3 checked, 5 >=
        // 5 refuses the next one.
        if (checkedStaffIds.size() + unCheckableStaffIds.size() >= maxCount) {
            return false;
        }
        checkedStaffIds.add(staffId);
        return true;
    }

    public synchronized CheckStatus getStaffCheckStatus(String staffId) {
        if (unCheckableStaffIds.contains(staffId)) {
            return CheckStatus.UN_CHECKABLE;
        }
        return checkedStaffIds.contains(staffId) ? CheckStatus.CHECKED : CheckStatus.UN_CHECKED;
    }

    /**
     * CHECKED when everyone in the subtree is checked or already in, UN_CHECKABLE when all are
     * already in, PART_CHECKED or PART_UNCHECKABLE when only some are, DISABLED with nobody in it.
     */
    public synchronized CheckStatus getOrganizationMemberCheckStatus(OrganizationMemberInfo organization) {
        List<String> staffIds = OrganizationTask.getInstance().getAllStaffIds(organization.getId());
        if (staffIds.isEmpty()) {
            // Empty organisations are recorded for getZeroMemberInOrg before DISABLED is returned.
            zeroMemberInOrg.add(organization.getId());
            return CheckStatus.DISABLED;
        }
        int checked = 0;
        int unCheckable = 0;
        for (String staffId : staffIds) {
            if (unCheckableStaffIds.contains(staffId)) {
                unCheckable++;
            } else if (checkedStaffIds.contains(staffId)) {
                checked++;
            }
        }
        // Order matters: all-locked is tested before all-covered, so 4 locked out of 4 gives
        // UN_CHECKABLE, not CHECKED, while 1 locked plus 3 checked out of 4 gives CHECKED.
        if (unCheckable == staffIds.size()) {
            return CheckStatus.UN_CHECKABLE;
        } else if (checked + unCheckable == staffIds.size()) {
            return CheckStatus.CHECKED;
        } else if (checked > 0) {
            return CheckStatus.PART_CHECKED;
        }
        // 1 locked and 1 checked out of 4 gave PART_CHECKED above; 1 locked and none checked gives
        // PART_UNCHECKABLE; none of either gives UN_CHECKED.
        return unCheckable > 0 ? CheckStatus.PART_UNCHECKABLE : CheckStatus.UN_CHECKED;
    }

    /** The organisations found to have nobody in them, which pickers leave out. */
    public synchronized Collection<String> getZeroMemberInOrg() {
        return new HashSet<>(zeroMemberInOrg);
    }
}
