package cn.rongcloud.rce.lib;

import cn.rongcloud.rce.lib.model.CompanyInfo;

/** Stand-in for the SDK's company task: companies from the stand-in data's "companies". */
public class CompanyTask {
    private static final CompanyTask INSTANCE = new CompanyTask();

    public static CompanyTask getInstance() {
        return INSTANCE;
    }

    /** The company, or null when unknown. */
    public CompanyInfo getCompanyInfoFromDb(String id) {
        return OrganizationTask.company(id);
    }
}
