package cn.rongcloud.rce.lib;

import standin.State;

/** Stand-in for the SDK's task dispatcher, handed to each task's onInit; it holds the database. */
public class TaskDispatcher {
    private DbHelper dbHelper;

    public synchronized DbHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = new DbHelper(State.context);
        }
        return dbHelper;
    }
}
