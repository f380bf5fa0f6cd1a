/*
 * Opens the per-user SQLite database that stores pushed messages in a single message table. A new
 * install runs onCreate with the full version 3 schema. An existing file at version 1 or 2 goes
 * through onUpgrade, which adds the missing columns with ALTER TABLE so the table ends with the
 * same columns as CREATE_TABLE_SQL.
 */
package com.oblefen.meng.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
  private static final int DATABASE_VERSION = 3;
  private static final String DATABASE_NAME = "mxm_msg";

  private static final String CREATE_TABLE_SQL =
      "CREATE TABLE IF NOT EXISTS message(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
          "message_id VARCHAR UNIQUE, " +
          "category INTEGER, " +
          "title VARCHAR, " +
          "intro VARCHAR, " +
          "format INTEGER, " +
          "body VARCHAR, " +
          "published_at VARCHAR, " +
          "is_read INTEGER, " +
          "banner VARCHAR, " +
          "category_update INTEGER, " +
          "alert_status INTEGER, " +
          "begin_time VARCHAR, "
          + "end_time VARCHAR, "
          + "show_banner INTEGER, "
          + "scroll_banner VARCHAR)";

  public DBHelper(Context context, String userName) {
    // The file name is the user name with DATABASE_NAME appended, so user u1 gets file u1mxm_msg
    // and each account keeps its own messages.
    super(context, userName + DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override public void onCreate(SQLiteDatabase db) {
    db.execSQL(CREATE_TABLE_SQL);
  }

  @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // From version 1, all seven later columns are added; from version 2, only the four in
    // addNewColumns. Any other old version leaves the table unchanged.
    switch (oldVersion) {
      case 1:
        db.execSQL("ALTER TABLE message ADD banner VARCHAR");
        db.execSQL("ALTER TABLE message ADD category_update INTEGER");
        db.execSQL("ALTER TABLE message ADD alert_status INTEGER");
        addNewColumns(db);
        break;
      case 2:
        addNewColumns(db);
        break;
      default:
        break;
    }
  }

  public void addNewColumns(SQLiteDatabase db) {
    db.execSQL("ALTER TABLE message ADD begin_time VARCHAR");
    db.execSQL("ALTER TABLE message ADD end_time VARCHAR");
    db.execSQL("ALTER TABLE message ADD show_banner INTEGER");
    db.execSQL("ALTER TABLE message ADD scroll_banner VARCHAR");
  }
}
