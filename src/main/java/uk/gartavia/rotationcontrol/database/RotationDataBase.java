/*
 * Stores each app's chosen rotation mode in a single SQLite table of id, package name, mode and
 * display name, and adds, lists and edits its rows through one class. A caller must call open()
 * before adding, listing or updating, because the helper and the database handle are set only
 * there, and close() afterwards. The nested helper creates the table when the database is first
 * used.
 */
package uk.gartavia.rotationcontrol.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import uk.gartavia.rotationcontrol.model.AppsModel;

public class RotationDataBase {

    public static final int DATABASE_VERSION = 1;

    public static final String DATABASE_NAME = "Apps.db";

    public static final String APPS_TABLE = "app_table";
    public static final String APP_ID = "app_id";
    public static final String APP_PACKAGE_NAME = "app_p_name";
    public static final String MODE = "mode";
    public static final String APP_NAME="app_name";
    private DbHelper dbHelper;
    /**
     * The schema is built once. SQLite fills the id, the other three columns are free text, and no
     * column but the id is unique.
     */
    public static final String APP_START_TABLE = String.format(
            " CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT, %s TEXT, %s TEXT )",
            APPS_TABLE,APP_ID,APP_PACKAGE_NAME,MODE,APP_NAME);


    public static class DbHelper extends SQLiteOpenHelper {
        public DbHelper(Context context) {

            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file does not yet exist on the device.
            db.execSQL(APP_START_TABLE);

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // Runs only when DATABASE_VERSION is raised above the version already stored on the
            // device; the saved apps are dropped and the table is created again empty.
            db.execSQL("DROP TABLE IF EXISTS " + APPS_TABLE);
            onCreate(db);
        }
    }


    Context sqlContext;
    SQLiteDatabase sqLiteDatabase;
    //add context

    public RotationDataBase(Context context) {
        sqlContext=context;
    }
    // lets make a method which opens our database
    public RotationDataBase open() throws SQLException {
        // Each call makes a new helper. The handle from getWritableDatabase replaces the readable
        // one, and the add and list methods use it.
        dbHelper=new DbHelper(sqlContext);
        sqLiteDatabase=dbHelper.getReadableDatabase();
        sqLiteDatabase=dbHelper.getWritableDatabase();
        return this;
    }

    public void close(){
        dbHelper.close();
    }

    // lets start inserting values

    public void addAppsList(String appname,String pname,String mode) {
        ContentValues values = new ContentValues();
        values.put(APP_NAME, appname);
        values.put(APP_PACKAGE_NAME, pname);
        values.put(MODE, mode);
        // The ignore policy does not stop duplicates, since no column besides the generated id is
        // unique. Adding the same package twice therefore gives two rows.
        sqLiteDatabase.insertWithOnConflict(APPS_TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

// fetching data from the database
    public ArrayList<AppsModel> getSavedapp(){

        ArrayList<AppsModel> applicationInfos=new ArrayList<>();

        String selectQuery = "SELECT  * FROM " + APPS_TABLE;


        Cursor cursor =sqLiteDatabase.rawQuery(selectQuery,null);
        // On an empty table moveToFirst finds no row and the cursor is already past the end, so
        // the loop is skipped and an empty list is returned.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()){
            AppsModel appsModel=new AppsModel();
            // The integer id is read as text, so a row with id 3 yields the string "3", which is
            // the form updateApplist takes back.
            appsModel.setPackage_id(cursor.getString(cursor.getColumnIndex(APP_ID)));
            appsModel.setPackage_name(cursor.getString(cursor.getColumnIndex(APP_PACKAGE_NAME)));
            appsModel.setName(cursor.getString(cursor.getColumnIndex(APP_NAME)));
            appsModel.setRotation_mode(cursor.getString(cursor.getColumnIndex(MODE)));
            applicationInfos.add(appsModel);


            cursor.moveToNext();
        }
        cursor.close();

        return applicationInfos;

    }

   // lets craete update function

    public boolean updateApplist(String id,String appname,String pname,String mode){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(APP_NAME, appname);
        contentValues.put(APP_PACKAGE_NAME, pname);
        contentValues.put(MODE, mode);
        // Matches the row by id as a bound argument. The row count from update is not read, so the
        // method answers true even when no row had that id.
        db.update(APPS_TABLE, contentValues, APP_ID+"=?", new String[]{id} );
        return true;
    }



}
