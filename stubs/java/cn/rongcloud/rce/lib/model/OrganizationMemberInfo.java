package cn.rongcloud.rce.lib.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SDK's organisation details: the path holds the ancestors from the top company
 * down, and the counts cover the whole subtree.
 */
public class OrganizationMemberInfo extends BaseOrgMemberInfo {
    private String name;
    private List<OrganizationPathInfo> path = new ArrayList<>();
    private CompanyType companyType;
    private int memberCount;
    private int executiveCount;

    public OrganizationMemberInfo() {
    }

    public OrganizationMemberInfo(String id, String name, OrganizationType type, List<OrganizationPathInfo> path,
                                  CompanyType companyType, int memberCount, int executiveCount) {
        super(id, type);
        this.name = name;
        this.path = path;
        this.companyType = companyType;
        this.memberCount = memberCount;
        this.executiveCount = executiveCount;
    }

    public String getName() {
        return name;
    }

    public List<OrganizationPathInfo> getPath() {
        return path;
    }

    public CompanyType getCompanyType() {
        return companyType;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getExecutiveCount() {
        return executiveCount;
    }

    /** Organisations have no portrait here; the rows show their default icon. */
    public String getPortraitUrl() {
        return null;
    }
}
