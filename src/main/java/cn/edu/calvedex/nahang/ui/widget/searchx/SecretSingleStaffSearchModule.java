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
        // The total count and the page come from two separate async calls. The page is asked for
        // once the count has answered, so that it is shown with this keyword's total.
        // Only this page request of pageSize items from pageOffset reports completion to
        // searchManager.
        Runnable pageQuery = () -> UserTask.getInstance().searchStaff(searchStr, pageSize, pageOffset, new SimpleResultCallback<List<SearchStaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchStaffInfo> staffInfoList) {
                searchManager.onModuleSearchComplete(SecretSingleStaffSearchModule.this, searchStr, staffInfoList);

            }

        });
        UserTask.getInstance().searchALLStaff(searchStr, new Callback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                totalSearchResultCount = integer;
                pageQuery.run();
            }

            // A failed count request leaves the total unknown (-1), so the page's size is shown.
            @Override
            public void onFail(RceErrorCode rceErrorCode) {
                totalSearchResultCount = -1;
                pageQuery.run();
            }
        });
    }
}
