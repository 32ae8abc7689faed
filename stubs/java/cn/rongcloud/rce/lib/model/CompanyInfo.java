package cn.rongcloud.rce.lib.model;

/** Stand-in for the SDK's company bean; companies are equal by id. */
public class CompanyInfo {
    private final String id;
    private final String name;
    private final String parentId;
    private final CompanyType companyType;

    public CompanyInfo(String id, String name, String parentId, CompanyType companyType) {
        this.id = id;
        this.name = name;
        this.parentId = parentId;
        this.companyType = companyType;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The company this one sits under; empty for a root company. */
    public String getParentId() {
        return parentId;
    }

    public CompanyType getCompanyType() {
        return companyType;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompanyInfo && id.equals(((CompanyInfo) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
