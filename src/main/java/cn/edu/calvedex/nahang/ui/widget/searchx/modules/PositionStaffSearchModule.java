/*
 * Searches staff by a fixed position name given at construction, reusing the staff row views,
 * binding and click handling inherited from StaffSearchModule. The position query ignores the
 * keyword, which is only passed back to the search manager with the results, and the result count
 * is the size of the returned list.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx.modules;

import android.content.Context;

import cn.edu.calvedex.nahang.ui.widget.searchx.SubSearchableModule;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;

import java.util.List;

/**
 * 提供按职务搜索功能
 */
public class PositionStaffSearchModule extends StaffSearchModule
       implements SubSearchableModule<SearchStaffInfo>
{
    private String position;

    public PositionStaffSearchModule(Context context, String positionName){
        position = positionName;
    }

    @Override
    public void search(final String keyword)
    {
        // The manager is only set in the inherited onInit, so onInit must run before search.
        UserTask.getInstance().searchStaffInDuty(position, new SimpleResultCallback<List<SearchStaffInfo>>()
        {
            @Override
            public void onSuccessOnUiThread(List<SearchStaffInfo> vos)
            {
                searchManager.onModuleSearchComplete(PositionStaffSearchModule.this, keyword, vos);
            }
        });

    }

    @Override
    public String getTitle()
    {
        return position;
    }

    @Override
    public int getTotalSearchResultCount(List searchResultItem)
    {
        return searchResultItem.size();
    }

}
