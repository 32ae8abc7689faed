package cn.rongcloud.rce.lib;

/** Stand-in for the SDK's task dispatcher, handed to each task's onInit. */
public class TaskDispatcher {
}
