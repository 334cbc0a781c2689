/*
 * Defines the app's SQLite schema, with four tables created on first open and all of them rebuilt
 * when the version changes. The public table-name constants let other classes build SQL against
 * the same names. Callers construct it with a Context and then ask it for readable or writable
 * databases.
 */
package cn.torlevia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseOperHelper extends SQLiteOpenHelper {
      private static final String DB_NAME = "torlevia_food_db";
      /**
       * Raising this number makes the next open run onUpgrade, which drops every table and so
       * erases all stored foods, history, list entries and marks.
       */
      private static final int VERSION = 1;
      public static final String FOOD_TABLE_NAME = "food";
      public static final String HISTORY_TABLE_NAME = "history";
      public static final String NEWWORD_TABLE_NAME = "newword";
      public static final String Mark_TABLE_NAME = "mark";
      
      public DataBaseOperHelper(Context context)
      {
            super(context, DB_NAME, null, VERSION);
      }
      
      @Override
      public void onCreate(SQLiteDatabase db)
      {
        String food_sql = "create table " + FOOD_TABLE_NAME + " (" 
        		                    + "fid integer primary key autoincrement, " 
        		                    + "cn_name text not null, " 
        		                    + "en_name text, " 
        		                    + "introduce text, " 
        		                    + "cooking text, "
        		                    + "category text not null, " 
        		                    + "pic text, " 
        		                    + "popularity integer, " 
        		                    + "time Long not null)";
        
        // History and newword share one shape: an autoincrement id, the fid of a food and a
        // millisecond time, with no foreign key declared.
        String history_sql = "create table " + HISTORY_TABLE_NAME + " ("
        		                            + "hid integer primary key autoincrement, " 
                                            + "fid integer not null, " 
                                            + "time Long not null)";
        
        String newword_sql = "create table " + NEWWORD_TABLE_NAME + " ("
        		                          + "nid integer primary key autoincrement, " 
                                          + "fid integer not null, " 
                                          + "time Long not null)";
        
        // Unlike the other tables, mid is declared without autoincrement, so SQLite may reuse the
        // id of a deleted highest row.
        String mark_sql = "create table " + Mark_TABLE_NAME +"(" 
                                          + "mid integer primary key, "
                                          + "sign integer not null)";
        
        db.execSQL(food_sql);
        db.execSQL(history_sql);
        db.execSQL(newword_sql);
        db.execSQL(mark_sql);
      }

      @Override
      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
      {
            db.execSQL("DROP TABLE IF EXISTS "+FOOD_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS "+HISTORY_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS "+NEWWORD_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS "+Mark_TABLE_NAME);
            // Recreating through onCreate after the drops gives the upgraded database the same
            // schema as a fresh install.
            onCreate(db);
      }

}
