package cn.rongcloud.rce.lib;

import android.text.TextUtils;

import cn.rongcloud.rce.lib.model.BaseOrgMemberInfo;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.CompanyType;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.OrganizationType;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import standin.State;

/**
 * Stand-in for the SDK's organisation task: the tree of the stand-in data's "companies" (a company
 * with a parentId is a sub-company, "independent" ones keep their own tree), "departments" (under
 * a company, or under another department by parentId) and the staff placed in departments.
 */
public class OrganizationTask {
    private static final OrganizationTask INSTANCE = new OrganizationTask();

    public static OrganizationTask getInstance() {
        return INSTANCE;
    }

    static CompanyInfo company(String id) {
        JsonObject c = State.find("companies", "id", id);
        return c == null ? null : new CompanyInfo(id, State.string(c, "name"), State.string(c, "parentId"),
                State.bool(c, "independent") ? CompanyType.INDEPENDENT : CompanyType.NORMAL);
    }

    private static OrganizationPathInfo node(String id) {
        JsonObject c = State.find("companies", "id", id);
        if (c != null) {
            return new OrganizationPathInfo(id, State.string(c, "name"), State.bool(c, "independent")
                    ? OrganizationType.INDEPENDENT_COMPANY : OrganizationType.NORMAL_COMPANY);
        }
        JsonObject d = State.find("departments", "id", id);
        return d == null ? null : new OrganizationPathInfo(id, State.string(d, "name"), OrganizationType.DEPARTMENT);
    }

    private static String parentOf(String id) {
        JsonObject c = State.find("companies", "id", id);
        if (c != null) {
            return State.string(c, "parentId");
        }
        JsonObject d = State.find("departments", "id", id);
        if (d == null) {
            return null;
        }
        String parent = State.string(d, "parentId");
        return TextUtils.isEmpty(parent) ? State.string(d, "companyId") : parent;
    }

    /** The ancestors of the organisation, from the top company down. */
    private static List<OrganizationPathInfo> path(String id) {
        List<OrganizationPathInfo> path = new ArrayList<>();
        for (String p = parentOf(id); !TextUtils.isEmpty(p); p = parentOf(p)) {
            path.add(0, node(p));
        }
        return path;
    }

    private static boolean isUnder(String orgId, String ancestorId) {
        for (String p = orgId; !TextUtils.isEmpty(p); p = parentOf(p)) {
            if (p.equals(ancestorId)) {
                return true;
            }
        }
        return false;
    }

    /** Ids of the staff placed anywhere in the organisation's subtree. */
    public List<String> getAllStaffIds(String organizationId) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonElement e : State.array("staff")) {
            JsonObject staff = e.getAsJsonObject();
            for (JsonElement d : staff.getAsJsonArray("departments")) {
                if (isUnder(State.string(d.getAsJsonObject(), "departmentId"), organizationId)) {
                    ids.add(State.string(staff, "id"));
                }
            }
        }
        return new ArrayList<>(ids);
    }

    /** The organisation's details, or null when unknown. */
    public OrganizationMemberInfo getOrganizationInfo(String id) {
        OrganizationPathInfo self = node(id);
        if (self == null) {
            return null;
        }
        JsonObject department = State.find("departments", "id", id);
        String companyId = department == null ? id : State.string(department, "companyId");
        int executives = 0;
        List<String> staffIds = getAllStaffIds(id);
        for (String staffId : staffIds) {
            if (State.bool(State.find("staff", "id", staffId), "executive")) {
                executives++;
            }
        }
        return new OrganizationMemberInfo(id, self.getName(), self.getType(), path(id),
                company(companyId).getCompanyType(), staffIds.size(), executives);
    }

    public void getOrganizationInfo(String id, SimpleResultCallback<OrganizationMemberInfo> callback) {
        callback.onSuccess(getOrganizationInfo(id));
    }

    /** The staff, departments and companies directly under the organisation. */
    public void getBasicDirectOrgMembers(String id, SimpleResultCallback<List<BaseOrgMemberInfo>> callback) {
        if (node(id) == null) {
            callback.onFail(RceErrorCode.MISC_FAILURE);
            return;
        }
        List<BaseOrgMemberInfo> members = new ArrayList<>();
        for (JsonElement e : State.array("staff")) {
            for (JsonElement d : e.getAsJsonObject().getAsJsonArray("departments")) {
                if (id.equals(State.string(d.getAsJsonObject(), "departmentId"))) {
                    members.add(new BaseOrgMemberInfo(State.string(e.getAsJsonObject(), "id"), OrganizationType.STAFF));
                }
            }
        }
        for (String array : new String[]{"departments", "companies"}) {
            for (JsonElement e : State.array(array)) {
                String childId = State.string(e.getAsJsonObject(), "id");
                if (id.equals(parentOf(childId))) {
                    members.add(new BaseOrgMemberInfo(childId, node(childId).getType()));
                }
            }
        }
        callback.onSuccess(members);
    }

    /** The path of a person's first department, from the top company down to the department. */
    public void getOrganizationChiefPath(String id, OrganizationType type, SimpleResultCallback<List<OrganizationPathInfo>> callback) {
        JsonObject staff = State.find("staff", "id", id);
        if (staff == null || staff.getAsJsonArray("departments").size() == 0) {
            callback.onFail(RceErrorCode.STAFF_NOT_FOUND);
            return;
        }
        String departmentId = State.string(staff.getAsJsonArray("departments").get(0).getAsJsonObject(), "departmentId");
        List<OrganizationPathInfo> path = path(departmentId);
        path.add(node(departmentId));
        callback.onSuccess(path);
    }

    /** The departments and companies whose name holds the keyword. */
    public void searchOrganization(String keyword, SimpleResultCallback<List<OrganizationMemberInfo>> callback) {
        List<OrganizationMemberInfo> found = new ArrayList<>();
        for (String array : new String[]{"companies", "departments"}) {
            for (JsonElement e : State.array(array)) {
                if (String.valueOf(State.string(e.getAsJsonObject(), "name")).contains(keyword)) {
                    found.add(getOrganizationInfo(State.string(e.getAsJsonObject(), "id")));
                }
            }
        }
        callback.onSuccess(found);
    }

    /**
     * The user's places by top company: for each department the user belongs to, a staff entry
     * whose path runs from the top company down to that department.
     */
    public void getOrganizationInfoWithCompany(String userId, SimpleResultCallback<HashMap<CompanyInfo, List<OrganizationMemberInfo>>> callback) {
        callback.onSuccess(places(userId));
    }

    /** The user's places under the top company, as getOrganizationInfoWithCompany gives them. */
    public List<OrganizationMemberInfo> getOrganizationInfoUnderCompany(String userId, CompanyInfo company) {
        return places(userId).get(company);
    }

    /** The user's places by top company, in the order of the user's departments. */
    static LinkedHashMap<CompanyInfo, List<OrganizationMemberInfo>> places(String userId) {
        LinkedHashMap<CompanyInfo, List<OrganizationMemberInfo>> map = new LinkedHashMap<>();
        JsonObject staff = State.find("staff", "id", userId);
        if (staff != null) {
            for (JsonElement d : staff.getAsJsonArray("departments")) {
                String departmentId = State.string(d.getAsJsonObject(), "departmentId");
                List<OrganizationPathInfo> path = path(departmentId);
                path.add(node(departmentId));
                CompanyInfo top = company(path.get(0).getId());
                if (!map.containsKey(top)) {
                    map.put(top, new ArrayList<>());
                }
                map.get(top).add(new OrganizationMemberInfo(userId, State.string(staff, "name"),
                        OrganizationType.STAFF, path, top.getCompanyType(), 1, 0));
            }
        }
        return map;
    }
}
