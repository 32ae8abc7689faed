package cn.rongcloud.rce.lib;

import cn.rongcloud.rce.lib.model.CompanyInfo;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import standin.State;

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

    /** The top companies of the user's departments. */
    public void getStaffCompanyInfos(String userId, SimpleResultCallback<List<CompanyInfo>> callback) {
        callback.onSuccess(new ArrayList<>(OrganizationTask.places(userId).keySet()));
    }

    /** The companies that sit under no other company. */
    public void getAllRootCompaniesFromDb(SimpleResultCallback<List<CompanyInfo>> callback) {
        List<CompanyInfo> result = new ArrayList<>();
        for (JsonElement e : State.array("companies")) {
            CompanyInfo info = OrganizationTask.company(State.string(e.getAsJsonObject(), "id"));
            if (info.getParentId() == null || info.getParentId().isEmpty()) {
                result.add(info);
            }
        }
        callback.onSuccess(result);
    }
}
