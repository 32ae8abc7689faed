package cn.rongcloud.rce.lib;

/** Stand-in for the SDK's marker of observers handed to tasks and screens. */
public interface ITaskObserver {
}
