/*
 * Owns the SQLite file Rotation.db and its single table, rotation_table, where each row stores a
 * package name, a package-manager string and a rotation. insertData adds a row, and getAllData
 * returns every row through a cursor.
 */
package uk.gartavia.rotationcontrol;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "Rotation.db";
    public static final String TABLE_NAME = "rotation_table";
    public static final String COL_1 = "ID";
    public static final String COL_2 = "PACKAGENAME";
    public static final String COL_3 = "PACKAGEMANAGER";
    public static final String COL_4 = "ROTATION";

    public DatabaseHelper( Context context) {
        // Schema version 1; raising it runs onUpgrade, which drops the table and every saved row
        // before recreating it.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The created columns are ID (auto-incremented), PACKAGENAME, PACKAGEMANAGER and ROTATION.
        db.execSQL("create table " + TABLE_NAME +" (ID INTEGER PRIMARY KEY AUTOINCREMENT,PACKAGENAME TEXT,PACKAGEMANAGER TEXT,ROTATION TEXT)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
        onCreate(db);
    }

    /**
     * Arguments come in the order name, rotation, manager, which differs from the column order;
     * SQLite's insert returns -1 on failure, and that is returned as false.
     */
    public boolean insertData(String packagename,String rotation,String packagemanager) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2,packagename);
        contentValues.put(COL_3,packagemanager);
        contentValues.put(COL_4,rotation);
        long result = db.insert(TABLE_NAME,null ,contentValues);
        if(result == -1)
            return false;
        else
            return true;

    }

    /**
     * The returned cursor holds all four columns and stays open until the caller closes it.
     */
    public Cursor getAllData() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("select * from "+TABLE_NAME,null);
        return res;
    }


}
