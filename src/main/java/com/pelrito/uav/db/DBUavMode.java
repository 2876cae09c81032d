/*
 * Reads and writes the UavModel table through DBUavHelper, storing each UavModelInfo's id, type
 * and model. add inserts one row, and getAll reads every row back in query order.
 */
package com.pelrito.uav.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelrito.baselibrary.sqlite.DBUavHelper;
import com.pelrito.uav.model.UavModelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 无人机型号表
 */
public class DBUavMode {
    private static final String name="UavModel";
    private static final int version=1;

    SQLiteDatabase database=null;
    DBUavHelper helper=null;
    public DBUavMode(Context context){
        helper=new DBUavHelper(context);
    }

    //添加型号
    public void add(UavModelInfo model){
        // SQLiteDatabase.insert reports failure by returning -1 rather than by throwing.
        database=helper.getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put("id",model.getId());
        values.put("type",model.getType());
        values.put("model",model.getModel());
        database.insert("UavModel",null,values);
    }

    //获取全部型号
    public List<UavModelInfo> getAll(){
        database=helper.getReadableDatabase();
        Cursor cursor=database.rawQuery("select * from UavModel",null);
        List<UavModelInfo> uavModelInfos=new ArrayList<>();
        while (cursor.moveToNext()){
            // Columns are read by position, so this relies on select * returning them in the order
            // id, type, model.
            uavModelInfos.add(new UavModelInfo(cursor.getInt(0),cursor.getString(1),cursor.getString(2)));
        }
        return uavModelInfos;
    }

}
