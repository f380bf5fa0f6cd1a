/*
 * Wraps one writable handle to the per-user message database and provides the reads and writes the
 * app needs: batch insert, unread count, listing and marking as read. The constructor opens the
 * database at once, which runs DBHelper's create or upgrade. The handle stays open until close();
 * after that, insertMessages, markAllRead, queryMessages and markRead see isOpen() false and
 * return without touching it.
 */
package com.oblefen.meng.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblefen.meng.bean.Message;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
  private DBHelper dbHelper;
  private SQLiteDatabase database;

  public DBManager(Context context, String userName) {
    dbHelper = new DBHelper(context, userName);
    database = dbHelper.getWritableDatabase();
  }

  public boolean insertMessages(List<Message> messages) {
    if (!database.isOpen()) {
      return false;
    }
    // All rows go in one transaction. An exception from any insert skips setTransactionSuccessful,
    // so endTransaction rolls back the whole batch and the exception propagates to the caller.
    database.beginTransaction();
    try {
      for (Message msg : messages) {
        // Values follow the table's column order, with null for _id so AUTOINCREMENT assigns it,
        // and getStatus fills is_read. INSERT OR IGNORE skips a row whose message_id already
        // exists, so sending the same list again keeps the stored copy and its read flag.
        database.execSQL("INSERT OR IGNORE INTO message VALUES("
                + "null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?"
                + ")",
            new Object[] {
                msg.getMessage_id(),
                msg.getCategory(),
                msg.getTitle(),
                msg.getIntro(),
                msg.getFormat(),
                msg.getBody(),
                msg.getPublished_at(),
                msg.getStatus(),
                msg.getBanner(),
                msg.getCategory_update(),
                msg.getAlert_status(),
                msg.getBegin_time(),
                msg.getEnd_time(),
                msg.getShow_banner(),
                msg.getScroll_banner()
            });
      }
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
    return true;
  }

  public int countUnread() {
    // Counts only rows where is_read is 0. A row stored with a null status has a NULL is_read, so
    // it is neither counted here nor matched by the is_read filters below.
    Cursor cursor = database.rawQuery("select count(*) from message where is_read=0", null);
    int count = 0;
    if (cursor.moveToFirst()) {
      count = cursor.getInt(0);
    }
    cursor.close();
    return count;
  }

  public void markAllRead() {
    if (!database.isOpen()) {
      return;
    }
    ContentValues values = new ContentValues();
    values.put("is_read", 1);
    database.update("message", values, "is_read = ?", new String[] { "0" });
  }

  public List<Message> queryMessages(boolean unread) {
    List<Message> messages = new ArrayList<>();
    if (!database.isOpen()) {
      return messages;
    }

    Cursor cursor;
    if (unread) {
      // Unread rows come back in no set order. The full list is sorted on published_at compared as
      // text, because the column is VARCHAR.
      cursor = database.rawQuery("select * from message where is_read = 0", null);
    } else {
      cursor = database.rawQuery("select * from message order by published_at desc", null);
    }

    while (cursor.moveToNext()) {
      Message msg = new Message();

      // Columns are looked up by name, so the mapping does not depend on the table's column order.
      msg.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
      msg.setMessage_id(cursor.getString(cursor.getColumnIndex("message_id")));
      msg.setCategory(cursor.getInt(cursor.getColumnIndex("category")));
      msg.setTitle(cursor.getString(cursor.getColumnIndex("title")));
      msg.setIntro(cursor.getString(cursor.getColumnIndex("intro")));
      msg.setFormat(cursor.getInt(cursor.getColumnIndex("format")));
      msg.setIs_read(cursor.getInt(cursor.getColumnIndex("is_read")));
      msg.setBody(cursor.getString(cursor.getColumnIndex("body")));
      msg.setPublished_at(cursor.getString(cursor.getColumnIndex("published_at")));
      msg.setBanner(cursor.getString(cursor.getColumnIndex("banner")));
      msg.setCategory_update(cursor.getInt(cursor.getColumnIndex("category_update")));
      msg.setAlert_status(cursor.getInt(cursor.getColumnIndex("alert_status")));
      msg.setBegin_time(cursor.getString(cursor.getColumnIndex("begin_time")));
      msg.setEnd_time(cursor.getString(cursor.getColumnIndex("end_time")));
      msg.setShow_banner(cursor.getInt(cursor.getColumnIndex("show_banner")));
      msg.setScroll_banner(cursor.getString(cursor.getColumnIndex("scroll_banner")));

      messages.add(msg);
    }
    cursor.close();
    return messages;
  }

  public void markRead(String message_id) {
    if (!database.isOpen()) {
      return;
    }
    ContentValues values = new ContentValues();
    values.put("is_read", 1);
    // Matches on message_id, not the local _id; an unknown id updates no rows.
    database.update("message", values, "message_id = ?", new String[] { message_id });
  }

  public void close() {
    database.close();
  }
}
