package cn.rongcloud.rce.lib.model;

/** Stand-in for the SDK's company bean; companies are equal by id. */
public class CompanyInfo {
    private final String id;
    private final String name;
    private final CompanyType companyType;

    public CompanyInfo(String id, String name, CompanyType companyType) {
        this.id = id;
        this.name = name;
        this.companyType = companyType;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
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
