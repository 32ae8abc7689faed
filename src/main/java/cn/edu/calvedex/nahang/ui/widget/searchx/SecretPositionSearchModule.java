/*
 * Opens a staff search scoped to one position when a position result is clicked, handing it this
 * module's click listener and search manager.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx;

import android.content.Context;

import cn.edu.calvedex.nahang.ui.widget.searchx.modules.PositionSearchModule;
import cn.edu.calvedex.nahang.ui.widget.searchx.modules.PositionStaffSearchModule;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;

public class SecretPositionSearchModule extends PositionSearchModule {

    @Override
    public void onItemClick(Context activityContext, BackStackManager backStackManager, SearchStaffInfo result) {
        PositionStaffSearchModule staffSearchModule = new SecretPositionStaffSearchModule(activityContext, result.getPosition());
        staffSearchModule.setOnSearchResultItemClickListener(getOnSearchResultItemClickListener());
        // onInit runs before startSubSearch so the new module already holds searchManager, which
        // its search reports results to.
        staffSearchModule.onInit(searchManager, activityContext);
        searchManager.startSubSearch(this, staffSearchModule, result.getPosition());
    }
}
