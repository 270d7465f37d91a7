/*
 * Defines the message table's name and columns and creates the table in message.db through
 * SQLiteOpenHelper. Any upgrade drops the table and builds it again, so every stored message is
 * lost whenever DB_VERSION is raised.
 */
package com.welsaro.guardian.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 消息数据库创建
 */
public class MessageDBHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "message.db";
	/**
	 * Raising this number makes existing databases run onUpgrade, which deletes all stored
	 * messages.
	 */
	public static final int DB_VERSION = 4;

	public static final String TABLE_NAME = "messageInfo";

	public static final String FIELD_USERID = "userId";
	public static final String FIELD_MSGID = "msgId"; // String
	public static final String FIELD_PUSHTYPE = "pushType";
	public static final String FIELD_SENDTIME = "sendTime";
	public static final String FIELD_PUSHTITLE = "pushTitle"; // String
	public static final String FIELD_FROMID = "fromUserId";
	public static final String FIELD_FROMNAME = "fromUserName"; // String
	public static final String FIELD_OPERATIONTYPE = "operationType";
	public static final String FIELD_BUSINESSID = "businessId";
	public static final String FIELD_HR = "heartRate";
	public static final String FIELD_STATE = "readState";

	public MessageDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The drop must come first because createTable uses IF NOT EXISTS, so on its own it would
		// leave the old schema in place.
		dropTable(db);
		createTable(db);
	}

	private void dropTable(SQLiteDatabase db) {
		String sql_userinfo = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql_userinfo);
	}

	private void createTable(SQLiteDatabase db) {
		// msgId is the primary key, so a second row with the same msgId is rejected, and readState
		// becomes 0 when an insert leaves it out.
		String sql_messageinfo = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
				+ "( " + FIELD_MSGID + " text PRIMARY KEY," + FIELD_PUSHTYPE
				+ " INTEGER," + FIELD_USERID + " INTEGER," + FIELD_SENDTIME
				+ " long," + FIELD_PUSHTITLE + " text," + FIELD_FROMID
				+ " INTEGER," + FIELD_FROMNAME + " text," + FIELD_OPERATIONTYPE
				+ " INTEGER," + FIELD_BUSINESSID + " INTEGER," + FIELD_HR
				+ " text," + FIELD_STATE + " INTEGER DEFAULT '0') ";
		db.execSQL(sql_messageinfo);
	}

}
