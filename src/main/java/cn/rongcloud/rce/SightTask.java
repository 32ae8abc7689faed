/*
 * When the task is initialised, it registers a new sight extension module with ProviderConfig,
 * after the base ITask setup has run.
 */
package cn.rongcloud.rce;

import android.content.Context;

import cn.edu.calvedex.nahang.provider.ProviderConfig;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.TaskDispatcher;

import io.rong.sight.SightExtensionModule;

public class SightTask extends ITask {
    @Override
    protected void onInit(Context context, TaskDispatcher dispatcher) {
        super.onInit(context, dispatcher);
        // 初始化融云视频组件
        ProviderConfig.setSightExtensionModule(new SightExtensionModule());
    }
}
