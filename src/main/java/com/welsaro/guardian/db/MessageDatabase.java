/*
 * Stores and reads push messages in the messageInfo table through a lazily built singleton whose
 * constructor opens a writable database. Each public operation except setMessage ends by calling
 * close(), which closes the database and helper and clears the singleton. Callers must therefore
 * call getInstance() again before each operation instead of holding the old object. Reads turn
 * cursor rows into MessageVo objects through setMessage and walk the cursor from its last row to
 * its first. numOfMarkRead counts unread rows without that mapping.
 */
package com.welsaro.guardian.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welsaro.chatlib.AbstractBaseVO;
import com.welsaro.chatlib.BaseBusinessMessageVO;
import com.welsaro.chatlib.ChatOperationType;
import com.welsaro.chatlib.EcgMessageVO;
import com.welsaro.guardian.app.MyApp;
import com.welsaro.guardian.util.Logger;
import com.welsaro.guardian.vo.MessageVo;

import java.util.ArrayList;

/**
 * 消息数据库创建
 */
public class MessageDatabase {

    /**
     * Set to null by close(), after which getInstance() builds a new object with a newly opened
     * database.
     */
    private static MessageDatabase instance;
    private MessageDBHelper helper;
    private SQLiteDatabase db;

    /**
     * Opening the database here runs MessageDBHelper.onCreate on a fresh install, or onUpgrade
     * after a version change, which drops all stored messages.
     */
    private MessageDatabase() {
        helper = new MessageDBHelper(MyApp.instance);
        db = helper.getWritableDatabase();

    }

    public static MessageDatabase getInstance() {
        if (instance == null) {
            instance = new MessageDatabase();
        }
        return instance;
    }

    /**
     * save message
     *
     * @param vo AbstractBaseVO
     */
    public void saveMsg(AbstractBaseVO vo) {

        Logger.i("ztxInfo", "saveMsg");

        // Each row is tagged with the current guardian's user id, which getMessageList filters on,
        // so MyApp.curGuardian must be non-null.
        ContentValues values = new ContentValues();

        // put values into info.
        values.put(MessageDBHelper.FIELD_USERID, MyApp.curGuardian.getGuardianUserId());
        values.put(MessageDBHelper.FIELD_MSGID, vo.getMsgId());
        values.put(MessageDBHelper.FIELD_PUSHTYPE, vo.getPushType());
        values.put(MessageDBHelper.FIELD_PUSHTITLE, vo.getPushTitle());
        values.put(MessageDBHelper.FIELD_SENDTIME, vo.getSendTime());
        // Types 1 and 6 read getBaseBusinessMessageVO, types 2 and 3 read getECGMessageVO; any
        // other type stores only the common columns and leaves sender and business columns null.
        switch (vo.getPushType()) {

            case 1: // bp
            case 6: // multi-parameter
                // Types 1 and 6 need a non-null BaseBusinessMessageVO and types 2 and 3 a non-null
                // EcgMessageVO, since their getters are called without checks.
                BaseBusinessMessageVO bpDetail = vo.getBaseBusinessMessageVO();
                values.put(MessageDBHelper.FIELD_FROMID, bpDetail.getFromUserId());
                values.put(MessageDBHelper.FIELD_FROMNAME,
                        bpDetail.getFromUserName());
                values.put(MessageDBHelper.FIELD_OPERATIONTYPE,
                        bpDetail.getOperationType());
                values.put(MessageDBHelper.FIELD_BUSINESSID,
                        bpDetail.getBusinessId());
                break;
            case 2: // testing ECG
                EcgMessageVO ecgDetail = vo.getECGMessageVO();
                values.put(MessageDBHelper.FIELD_FROMID, ecgDetail.getFromUserId());
                values.put(MessageDBHelper.FIELD_FROMNAME,
                        ecgDetail.getFromUserName());
                values.put(MessageDBHelper.FIELD_OPERATIONTYPE,
                        ecgDetail.getOperationType());
                values.put(MessageDBHelper.FIELD_BUSINESSID,
                        ecgDetail.getBusinessId());
                values.put(MessageDBHelper.FIELD_HR, ecgDetail.getHeartRate());
                // ECG and alarm rows are written as unread (0) explicitly, and the other types get
                // the same 0 from the column default.
                values.put(MessageDBHelper.FIELD_STATE, 0);
                break;
            case 3: // heart alarm
                EcgMessageVO alarmDetail = vo.getECGMessageVO();
                values.put(MessageDBHelper.FIELD_FROMID,
                        alarmDetail.getFromUserId());
                values.put(MessageDBHelper.FIELD_FROMNAME,
                        alarmDetail.getFromUserName());
                values.put(MessageDBHelper.FIELD_OPERATIONTYPE,
                        alarmDetail.getOperationType());
                values.put(MessageDBHelper.FIELD_BUSINESSID,
                        alarmDetail.getBusinessId());
                values.put(MessageDBHelper.FIELD_HR,
                        alarmDetail.getHeartRate());
                values.put(MessageDBHelper.FIELD_STATE, 0);
                break;
            default:
                break;
        }

        // insert reports a failure, such as a msgId already stored under the primary key, by
        // returning -1 rather than throwing, so close() still runs.
        db.insert(MessageDBHelper.TABLE_NAME, null, values);

        close();
    }

    /**
     * delete one message
     *
     * @param msgId
     */
    public void deleteMsg(String msgId) {
        // msgId is bound as an argument and matched exactly, and an id that is not stored deletes
        // nothing.
        db.execSQL("DELETE FROM " + MessageDBHelper.TABLE_NAME + " WHERE "
                + MessageDBHelper.FIELD_MSGID + "=?", new Object[]{msgId});
        close();
    }

    /**
     * delete message list
     *
     * @param userId
     */
    public void deleteMsgByUserId(String userId) {
        // Matches the sender column fromUserId, not the owner userId. The bound string is
        // converted to a number against this INTEGER column, so "42" deletes rows stored as 42.
        db.execSQL("DELETE FROM " + MessageDBHelper.TABLE_NAME + " WHERE "
                + MessageDBHelper.FIELD_FROMID + "=?", new Object[]{userId});

        close();
    }

    /**
     * True when the first moveToNext finds a row, meaning at least one row carries this
     * businessId. The string argument compares numerically against the INTEGER column, so "7"
     * matches 7.
     */
    public boolean isBisIdExist(String ids) {
        boolean isExist = false;
        Cursor cursor = db.rawQuery("select * from messageInfo where businessId= ?", new String[]{ids});
        if (cursor.moveToNext()) {
            isExist = true;
            cursor.close();
            close();
        } else {
            isExist = false;
            cursor.close();
            close();
        }
        return isExist;
    }

    /**
     * update
     */
    public void updateEcgMsg(AbstractBaseVO vo) {
        Logger.i("ztxInfo", "updateMsg");
        // Rows are matched by businessId, not msgId, so every row sharing that businessId is
        // overwritten, msgId included.
        ContentValues values = new ContentValues();

        // userId is not set, so updated rows keep their owner. Type 6 falls to default here,
        // unlike in saveMsg, so its sender columns keep their old values.
        values.put(MessageDBHelper.FIELD_MSGID, vo.getMsgId());
        values.put(MessageDBHelper.FIELD_PUSHTYPE, vo.getPushType());
        values.put(MessageDBHelper.FIELD_PUSHTITLE, vo.getPushTitle());
        values.put(MessageDBHelper.FIELD_SENDTIME, vo.getSendTime());

        switch (vo.getPushType()) {

            case 1: // bp
                BaseBusinessMessageVO bpDetail = (BaseBusinessMessageVO) vo
                        .getDetail();
                values.put(MessageDBHelper.FIELD_FROMID, bpDetail.getFromUserId());
                values.put(MessageDBHelper.FIELD_FROMNAME,
                        bpDetail.getFromUserName());
                values.put(MessageDBHelper.FIELD_OPERATIONTYPE,
                        bpDetail.getOperationType());
                values.put(MessageDBHelper.FIELD_BUSINESSID,
                        bpDetail.getBusinessId());
                break;
            case 2: // testing ECG
                EcgMessageVO ecgDetail = vo.getECGMessageVO();
                values.put(MessageDBHelper.FIELD_FROMID, ecgDetail.getFromUserId());
                values.put(MessageDBHelper.FIELD_FROMNAME,
                        ecgDetail.getFromUserName());
                values.put(MessageDBHelper.FIELD_OPERATIONTYPE,
                        ecgDetail.getOperationType());
                values.put(MessageDBHelper.FIELD_BUSINESSID,
                        ecgDetail.getBusinessId());
                values.put(MessageDBHelper.FIELD_HR, ecgDetail.getHeartRate());
                values.put(MessageDBHelper.FIELD_STATE, 0);
                break;
            case 3: // heart alarm
                EcgMessageVO alarmDetail = vo.getECGMessageVO();
                values.put(MessageDBHelper.FIELD_FROMID,
                        alarmDetail.getFromUserId());
                values.put(MessageDBHelper.FIELD_FROMNAME,
                        alarmDetail.getFromUserName());
                values.put(MessageDBHelper.FIELD_OPERATIONTYPE,
                        alarmDetail.getOperationType());
                values.put(MessageDBHelper.FIELD_BUSINESSID,
                        alarmDetail.getBusinessId());
                values.put(MessageDBHelper.FIELD_HR,
                        alarmDetail.getHeartRate());
                values.put(MessageDBHelper.FIELD_STATE, 0);
                break;
            default:
                break;
        }

        // The WHERE key is always read through getDetail() cast to BaseBusinessMessageVO, whatever
        // the push type, so getDetail() must return an object assignable to that class for ECG and
        // alarm messages too.
        BaseBusinessMessageVO curdetails = (BaseBusinessMessageVO) vo.getDetail();
        db.update(MessageDBHelper.TABLE_NAME, values,
                MessageDBHelper.FIELD_BUSINESSID + "=?",
                new String[]{curdetails.getBusinessId() + ""});

        close();
    }

    /**
     * mark a message read
     *
     * @param msgId
     */
    public void markMessageRead(String msgId, boolean read) {
        // true stores 1 and false stores 0 in readState, and because msgId is the primary key at
        // most one row changes.
        ContentValues values = new ContentValues();
        int currentRead = 0;
        if (read) {
            currentRead = 1;
        }
        values.put(MessageDBHelper.FIELD_STATE, currentRead);
        db.update(MessageDBHelper.TABLE_NAME, values,
                MessageDBHelper.FIELD_MSGID + "=?", new String[]{msgId});
        close();
    }

    /**
     * @param vo
     * @param cursor
     * @return
     */
    public MessageVo setMessage(MessageVo vo, Cursor cursor) {
        // Copies the cursor's current row into vo by column name and returns the same object,
        // while a null vo comes back null and the cursor is not read. The cursor must sit on a row
        // of a query that selected these columns, or getColumnIndex returns -1 and the read fails.
        if (vo != null) {

            vo.setUserId(cursor.getInt(cursor
                    .getColumnIndex(MessageDBHelper.FIELD_USERID)));
            vo.setMsgId(cursor.getString(cursor
                    .getColumnIndex(MessageDBHelper.FIELD_MSGID)));
            vo.setPushType(cursor.getInt(cursor
                    .getColumnIndex(MessageDBHelper.FIELD_PUSHTYPE)));
            vo.setPushTitle(cursor.getString(cursor
                    .getColumnIndex(MessageDBHelper.FIELD_PUSHTITLE)));
            vo.setSendTime(cursor.getLong(cursor
                    .getColumnIndex(MessageDBHelper.FIELD_SENDTIME)));
            // Columns left NULL, such as sender fields of push types saveMsg does not handle, read
            // back as 0 through getInt and as null through getString.
            vo.setFromUserId(cursor.getInt(cursor
                    .getColumnIndex(MessageDBHelper.FIELD_FROMID)));
            vo.setFromUserName(cursor.getString(cursor
                    .getColumnIndex(MessageDBHelper.FIELD_FROMNAME)));
            vo.setOperationType(cursor.getInt(cursor
                    .getColumnIndex(MessageDBHelper.FIELD_OPERATIONTYPE)));
            vo.setBusinessId(cursor.getInt(cursor
                    .getColumnIndex(MessageDBHelper.FIELD_BUSINESSID)));
            // heartRate lives in a text column, and getInt parses numeric text such as "72" into
            // 72.
            vo.setHeartRate(cursor.getInt(cursor
                    .getColumnIndex(MessageDBHelper.FIELD_HR)));
            vo.setState(cursor.getInt(cursor
                    .getColumnIndex(MessageDBHelper.FIELD_STATE)));

        }
        return vo;
    }

    /**
     * get message list
     *
     * @param curUserID ID
     * @return MessageVo
     */
    public ArrayList<MessageVo> getMessageList(int curUserID) {
        Cursor cursor = null;
        // There is no SQL filter: every row is loaded and filtered in Java, keeping rows owned by
        // curUserID whose operationType is neither ECG alarm kind.
        cursor = db.query(MessageDBHelper.TABLE_NAME, null, null, null, null,
                null, null);

        ArrayList<MessageVo> mlistItem = new ArrayList<MessageVo>();
        // moveToLast followed by moveToPrevious lists rows in reverse cursor order, and an empty
        // table makes moveToLast false and the list empty.
        if (cursor.moveToLast()) {
            MessageVo entity_last = new MessageVo();
            setMessage(entity_last, cursor);
            if (entity_last.getOperationType() != ChatOperationType.ECG_ALARM_FROM_TESTINT
                    .getId()
                    && entity_last.getOperationType() != ChatOperationType.ECG_ALARM_FROM_DOCOTR
                    .getId()
                    && entity_last.getUserId() == curUserID) {
                mlistItem.add(entity_last);
            }

            // The last row was handled above, so this loop starts at the row before it and stops
            // after the first row.
            while (cursor.moveToPrevious()) {
                MessageVo item = new MessageVo();
                MessageVo entity_result = setMessage(item, cursor);
                if (entity_result.getOperationType() != ChatOperationType.ECG_ALARM_FROM_TESTINT
                        .getId()
                        && entity_result.getOperationType() != ChatOperationType.ECG_ALARM_FROM_DOCOTR
                        .getId()
                        && entity_result.getUserId() == curUserID) {
                    mlistItem.add(entity_result);
                }
            }
        }

        cursor.close();
        close();

        return mlistItem;
    }

    /**
     * get alarm list
     *
     * @param userId ID
     * @return List<MessageVo>
     */
    public ArrayList<MessageVo> getAlarmList(String userId) {
        // Filters by sender in SQL, compared numerically as in deleteMsgByUserId, then keeps only
        // the two ECG alarm operation types in Java, and the owner userId is not checked.
        Cursor cursor = db.query(MessageDBHelper.TABLE_NAME, null,
                MessageDBHelper.FIELD_FROMID + "=?", new String[]{userId},
                null, null, null);

        ArrayList<MessageVo> mlistItem = new ArrayList<MessageVo>();
        // Same backward walk as getMessageList, so the cursor's last row comes first.
        if (cursor.moveToLast()) {
            MessageVo new_msgVo = new MessageVo();
            setMessage(new_msgVo, cursor);
            if (new_msgVo.getOperationType() == ChatOperationType.ECG_ALARM_FROM_TESTINT
                    .getId()
                    || new_msgVo.getOperationType() == ChatOperationType.ECG_ALARM_FROM_DOCOTR
                    .getId()) {

                mlistItem.add(new_msgVo);
            }

            while (cursor.moveToPrevious()) {
                MessageVo msgitem = new MessageVo();
                MessageVo entity_result = setMessage(msgitem, cursor);
                if (entity_result.getOperationType() == ChatOperationType.ECG_ALARM_FROM_TESTINT
                        .getId()
                        || entity_result.getOperationType() == ChatOperationType.ECG_ALARM_FROM_DOCOTR
                        .getId()) {

                    mlistItem.add(entity_result);
                }
            }
        }

        cursor.close();
        close();

        return mlistItem;
    }

    /**
     * get message num
     *
     * @return int
     */
    public int numOfMarkRead() {
        // unread
        Cursor cursor = db.query(MessageDBHelper.TABLE_NAME, null,
                MessageDBHelper.FIELD_STATE + "=?", new String[]{0 + ""}, null,
                null, null);

       // Counts every unread row, and the next query counts the unread rows of push type 3, the
       // heart alarms.
       int all = cursor.getCount();
       cursor.close();

        // pushtype==3, unread
        cursor = db.query(MessageDBHelper.TABLE_NAME, null,
                MessageDBHelper.FIELD_PUSHTYPE + "=? and " + MessageDBHelper.FIELD_STATE + "=?", new String[]{3 + "", 0 + ""},
                null, null, null);

        int alarm= cursor.getCount();

        // Unread messages other than heart alarms: for example, 5 unread rows with 2 of type 3
        // give 5 - 2 = 3. Neither query filters by user, so rows of every user count.
        int num = all - alarm ;
        cursor.close();
        close();
        return num;
    }

    /**
     * close connection
     */
    public synchronized void close() {
        // db is closed before helper, and finally clears the singleton even when closing throws;
        // an exception is only printed and is not passed to the caller.
        try {
            if (db != null) {
                db.close();
            }
            if (helper != null) {
                helper.close();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            instance = null;
        }
    }

}
