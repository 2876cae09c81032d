/*
 * Opens or creates the SQLite file uav.db at version 1 and creates the UavModel table when the
 * database is first created.
 */
package com.pelrito.baselibrary.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 无人机型号数据库：表 UavModel(id, type, model)，列的顺序不能变（DBUavMode 按位置读）
 */
public class DBUavHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "uav.db";
    private static final int DB_VERSION = 1;

    public DBUavHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // "if not exists" makes the statement harmless to repeat, so onUpgrade can reuse it after
        // dropping the table.
        db.execSQL("create table if not exists UavModel(id integer primary key, type text, model text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards all stored rows, so raising DB_VERSION wipes the table.
        db.execSQL("drop table if exists UavModel");
        onCreate(db);
    }
}
