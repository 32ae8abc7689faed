/*
 * Reports whether the sight task class is on the classpath and creates it through ModuleTasks;
 * check isMounted before getTask.
 */
package cn.edu.calvedex.nahang.config;

import cn.rongcloud.rce.lib.ITask;

/**
 * The optional sight module, present when its task is in the build.
 */
public class SightModule {
    private static final String TASK = "cn.rongcloud.rce.SightTask";

    public static boolean isMounted() {
        return ModuleTasks.isPresent(TASK);
    }

    public static ITask getTask() {
        return ModuleTasks.create(TASK);
    }
}
