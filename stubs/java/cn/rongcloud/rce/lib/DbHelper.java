package cn.rongcloud.rce.lib;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;

/** Stand-in for the SDK's database helper: one SQLite database on this device with the tables the app reads. */
public class DbHelper {
    private final SQLiteOpenHelper helper;

    DbHelper(Context context) {
        helper = new SQLiteOpenHelper(context, "rce_standin.db", null, 1) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                db.execSQL("CREATE TABLE t_search_record (key_word TEXT)");
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    android.database.sqlite.SQLiteDatabase database() {
        return helper.getWritableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        return new SQLiteDatabase(database());
    }
}
