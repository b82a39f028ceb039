package com.ralvalix.ui.account;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The saved accounts: table user(name, pwd, time).
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "yyrh_user.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists user(name varchar(64), pwd varchar(64), time varchar(20))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static void execSql(Context context, String sql) {
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        db.execSQL(sql);
        db.close();
    }
}
