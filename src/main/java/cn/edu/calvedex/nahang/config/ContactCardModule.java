/*
 * Reports whether the contact card task class is on the classpath and creates it through
 * ModuleTasks, so callers check isMounted before getTask.
 */
package cn.edu.calvedex.nahang.config;

import cn.rongcloud.rce.lib.ITask;

/**
 * The optional contact card module, present when its task is in the build.
 */
public class ContactCardModule {
    private static final String TASK = "cn.rongcloud.rce.ContactCardTask";

    public static boolean isMounted() {
        return ModuleTasks.isPresent(TASK);
    }

    public static ITask getTask() {
        return ModuleTasks.create(TASK);
    }
}
