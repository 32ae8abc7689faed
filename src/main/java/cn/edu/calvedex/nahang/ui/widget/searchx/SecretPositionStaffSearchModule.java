/*
 * Staff search within one position that greys out results the current user may not pick under the
 * IAM check.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx;

import android.content.Context;

import cn.edu.calvedex.nahang.ui.widget.searchx.modules.PositionStaffSearchModule;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.utils.IAM;

public class SecretPositionStaffSearchModule extends PositionStaffSearchModule {

    public SecretPositionStaffSearchModule(Context context, String positionName) {
        super(context,positionName);
    }

    @Override
    protected boolean isHalfGrey() {
        if(searchStaffInfo == null) return false;
        String userId = CacheTask.getInstance().getMyStaffInfo().getUserId();
        // A row is grey when IAM.granted refuses its id and executive flag, or when it is the
        // current user; a null result is never grey.
        return !IAM.granted(searchStaffInfo.getId(),searchStaffInfo.isExecutive()) || userId.equals(searchStaffInfo.getId());
    }
}
