package cn.edu.calvedex.nahang.ui.widget.searchx;

import cn.edu.calvedex.nahang.ui.widget.searchx.modules.SinglePickStaffSearchModule;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.utils.IAM;

import java.util.List;

// 多加个用户涉密可用可不可用的判断
public class SecretSingleStaffSearchModule extends SinglePickStaffSearchModule {
    @Override
    protected boolean isHalfGrey() {
        // With no staff info the item is greyed. This is the opposite of
        // SecretPositionStaffSearchModule.
        if(searchStaffInfo == null) return true;
        String userId = CacheTask.getInstance().getMyStaffInfo().getUserId();
        return !IAM.granted(searchStaffInfo.getId(),searchStaffInfo.isExecutive()) || userId.equals(searchStaffInfo.getId());
    }

    @Override
    public void search(String searchStr) {
        // The total count and the page come from two separate async calls. Nothing orders their
        // callbacks, so the count may arrive after the page is shown.
        UserTask.getInstance().searchALLStaff(searchStr, new Callback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                totalSearchResultCount = new Integer (integer);
            }

            // A failed count request is ignored, and totalSearchResultCount keeps its previous
            // value.
            @Override
            public void onFail(RceErrorCode rceErrorCode) {

            }
        });

        // Only this page request of pageSize items from pageOffset reports completion to
        // searchManager.
        UserTask.getInstance().searchStaff(searchStr, pageSize, pageOffset, new SimpleResultCallback<List<SearchStaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchStaffInfo> staffInfoList) {
                searchManager.onModuleSearchComplete(SecretSingleStaffSearchModule.this, searchStr, staffInfoList);

            }

        });
    }
}
