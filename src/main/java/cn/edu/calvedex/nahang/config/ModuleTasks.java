/*
 * Detects and instantiates optional module tasks by class name through reflection, so an absent
 * module only makes isPresent false.
 */
package cn.edu.calvedex.nahang.config;

import cn.rongcloud.rce.lib.ITask;

/**
 * An optional module is mounted when its task class is in the build.
 */
class ModuleTasks {

    static boolean isPresent(String taskClass) {
        try {
            Class.forName(taskClass);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Needs a no-argument constructor; a missing class or constructor becomes an
     * IllegalStateException, so isPresent should be checked first.
     */
    static ITask create(String taskClass) {
        try {
            return (ITask) Class.forName(taskClass).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("module task " + taskClass + " cannot be created", e);
        }
    }
}
