/*
 * Stores notices in one SQLite table and reads them back as NoticeBean objects. Each public
 * operation opens the database through DBHelper, does its work and closes it again, so callers
 * need no open or close calls of their own. Times are written as millisecond counts in a text
 * column and parsed back into java.sql.Date on read.
 */
package com.velrotro.wifidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.sql.Date;
import java.util.ArrayList;

public class NoticeDBService {  
	  
    /**
     * Column names used by both the create statement and the cursor lookups; onCreate runs only
     * for a new database, so renaming one without raising DATABASE_VERSION leaves existing tables
     * with the old column.
     */
    private static final String KEY_ID = "id";  
    private static final String KEY_TICK = "tickTitle";  
    private static final String KEY_TITLE = "contentTitle";  
    private static final String KEY_TEXT = "contentText";  
    private static final String KEY_TIME = "NoticeTime";
    
    private final Context context;  
      
    private DBHelper DBHelper;  
    private SQLiteDatabase db;  
  
    // 数据库名称  
    private static final String DATABASE_NAME = "db_notice";  
    // 表名 
    private static final String DATABASE_TABLE = "tb_notice";  
    // 数据库版本号  
    private static final int DATABASE_VERSION = 1;  
  
    // 建表语句  
    private static final String DATABASE_CREATE =  
            "create table if not exists "+DATABASE_TABLE+" ("+KEY_ID+" integer primary key autoincrement, "  
                    +KEY_TICK+" text, " +KEY_TITLE+" text , " +KEY_TEXT+" text , "+KEY_TIME+" text);";  
  
    public NoticeDBService(Context context) {  
        this.context = context;  
        // 数据库的OpenHelper  
        DBHelper = new DBHelper(context);  
    }  
  
    // 写权限打开 
    public NoticeDBService writeOpen() throws SQLException {  
        db = DBHelper.getWritableDatabase();  
        return this;  
    }  
    
    //读取前打开（同样是可写数据库）
    public NoticeDBService readOpen() throws SQLException {  
        // Also opens writable; getWritableDatabase serves reads as well.
        db = DBHelper.getWritableDatabase();  
        return this;  
    }  
    
    //关闭 
    public void close() {  
        // Throws if no open call has set db yet.
        db.close();  
    }  
  
    // 增
    public void insertNotice(NoticeBean nb){  
    	writeOpen();  
    	
    	ContentValues cv = new ContentValues();  
    	cv.put(KEY_TICK, nb.getTickTitle());  
    	cv.put(KEY_TITLE, nb.getContentTitle());  
    	cv.put(KEY_TEXT, nb.getContentText());  
    	// Stored as the millisecond count in text, so 1500 becomes "1500"; a null NoticeTime
    	// throws here.
    	cv.put(KEY_TIME, nb.getNoticeTime().getTime()+"");  
    	db.insert(DATABASE_TABLE, null, cv);  
    	
    	close(); 
    }  
    
    //获取整个表记录
    public ArrayList<NoticeBean> getNoticeList() {
    	
    	ArrayList<NoticeBean> result = new ArrayList<NoticeBean>();
    	
    	readOpen();
    	Cursor cursor = db.query(DATABASE_TABLE, null, null, null, null, null, null);
		try {
			// An empty table skips the loop, and the method returns an empty list.
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					NoticeBean nb = new NoticeBean();
					nb.setTickTitle(cursor.getString(cursor.getColumnIndex(KEY_TICK)));
					nb.setContentTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
					nb.setContentText(cursor.getString(cursor.getColumnIndex(KEY_TEXT)));
					
					String time = cursor.getString(cursor.getColumnIndex(KEY_TIME));
					nb.setNoticeTime(new java.sql.Date(Long.parseLong(time)));
					
					result.add(nb);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			// Closing in finally releases both the cursor and the database even when a row fails
			// to parse.
			close();
		}
		
    	return result;
    }
    
    //获取最新一条记录
    public NoticeBean getNoticeLatest() {
    	
    	// Returned as is, with id -1 and a null time, when the table is empty.
    	NoticeBean result = new NoticeBean();
    	
    	readOpen();
    	Cursor cursor = db.query(DATABASE_TABLE, null, null, null, null, null, null);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				
				// Takes the last row of a query with no ORDER BY, so it depends on the order in
				// which the rows come back.
				cursor.moveToLast();
					
				result.setTickTitle(cursor.getString(cursor.getColumnIndex(KEY_TICK)));
				result.setContentTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
				result.setContentText(cursor.getString(cursor.getColumnIndex(KEY_TEXT)));
					
				String time = cursor.getString(cursor.getColumnIndex(KEY_TIME));
				result.setNoticeTime(new java.sql.Date(Long.parseLong(time)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			close();
		}
		
    	return result;
    }

  
    class DBHelper extends SQLiteOpenHelper {  
  
        Context context;  
  
        public DBHelper(Context context) {  
            super(context, DATABASE_NAME, null, DATABASE_VERSION);  
            this.context = context;  
        }  
  
        @Override  
        public void onCreate(SQLiteDatabase db) {  
  
            db.execSQL(DATABASE_CREATE);  
        }  
  
        @Override  
        public void onUpgrade(SQLiteDatabase db, int oldVersion,  
                int newVersion) {  
  
            // Any version change drops the table, so every stored notice is lost.
            db.execSQL("drop table if exists " + DATABASE_TABLE);  
            onCreate(db);  
        }  
    }  
  
}
