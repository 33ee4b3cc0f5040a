/*
 * Stores user profile records in a SQLite table named UserInfo through SqliteHelperBase, as a
 * lazily created singleton. Saving is an upsert keyed on userId: it looks for an existing row with
 * getUserInfo, then updates or inserts. Reads go through parseUserInfos, which maps columns by
 * position, so the column order in onCreate and the indexes there must stay in step. Every public
 * operation holds the inherited lock.
 */
package cn.garmevio.pMix.userdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.user.bean.UserInfo;

import com.elnenor.frame.db.DbConfig;
import com.elnenor.frame.db.SqliteHelperBase;

import java.util.ArrayList;
import java.util.List;

public class UserInfoTable extends SqliteHelperBase {
    private static UserInfoTable instance;

    private UserInfoTable() {
    }

    public static UserInfoTable getInstance() {
        if (instance == null) {
            synchronized (UserInfoTable.class) {
                if (instance == null) {
                    instance = new UserInfoTable();
                }
            }
        }
        return instance;
    }

    @Override
    protected DbConfig getDbConfig() {
        // Database name and version come from the app's shared config, the same one UserTable
        // uses.
        return CoreApplication.getInstance().appCore;
    }

    public UserInfo getUserInfo(long userId) {
        synchronized (lock) {
            SQLiteDatabase sqLiteDatabase = getReadableDb();
            // Filters by userId with a bound argument and selects every column in table order for
            // parseUserInfos.
            Cursor cursor = sqLiteDatabase.query(getTableName(), null, "userId = ?"
                    , new String[]{String.valueOf(userId)}, null, null, null, null);
            List<UserInfo> userList = parseUserInfos(cursor);
            // Only the first matching row is returned, and null when none match.
            return userList.size() > 0 ? userList.get(0) : null;
        }
    }

    public List<UserInfo> getAllUserInfos() {
        synchronized (lock) {
            SQLiteDatabase db = getReadableDb();
            Cursor cursor = db.query(getTableName(), null, null, null,
                    null, null, null, null);
            // Gives an empty list, never null, when the table has no rows.
            return parseUserInfos(cursor);
        }
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes creation repeatable. The order here fixes the read indexes, from id
        // at 0 and userId at 1 to updateTime at 18.
        db.execSQL("Create table IF NOT EXISTS UserInfo(" +
                "id integer primary key autoincrement," +
                "userId integer," +
                "nickname varchar(50)," +
                "icon varchar(100)," +
                "sex varchar(10)," +
                "mobile varchar(20)," +
                "areaCode varchar(10)," +
                "signature varchar(1000)," +
                "isRubbish varchar(10)," +
                "isDelete varchar(10)," +
                "birthYear varchar(10)," +
                "birthMonth varchar(10)," +
                "birthDay varchar(10)," +
                "locationId varchar(10)," +
                "userSpace varchar(10)," +
                "freeCredit varchar(20)," +
                "locationIdTree varchar(20)," +
                "registerTime long," +
                "updateTime integer" +
                ")");
        db.close();
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Adds updateTime for databases at version 3 or below. An upgrade from 3 to 5 runs the
        // ALTER, but one from 4 to 5 does not.
        if (oldVersion <= 3 && newVersion >= 4) {
            db.execSQL("ALTER TABLE UserInfo ADD updateTime integer");
        }
    }

    @Override
    protected String getTableName() {
        return "UserInfo";
    }

    public void saveUserInfo(UserInfo userInfo) {
        synchronized (lock) {
            ContentValues values = new ContentValues();
            // userId is the upsert key used by both the lookup and the update filter.
            values.put("userId", userInfo.getUserId());
            values.put("nickname", userInfo.getNickname());
            values.put("icon", userInfo.getIcon());
            values.put("sex", userInfo.getSex());
            values.put("mobile", userInfo.getMobile());
            values.put("areaCode", userInfo.getAreaCode());
            values.put("signature", userInfo.getSignature());
            values.put("isRubbish", userInfo.getIsRubbish());
            values.put("isDelete", userInfo.getIsDelete());
            values.put("birthYear", userInfo.getBirthYear());
            values.put("birthMonth", userInfo.getBirthMonth());
            values.put("birthDay", userInfo.getBirthDay());
            values.put("locationId", userInfo.getLocationId());
            values.put("userSpace", userInfo.getUserSpace());
            values.put("freeCredit", userInfo.getFreeCredit());
            values.put("locationIdTree", userInfo.getLocationIdTree());
            values.put("registerTime", userInfo.getRegisterTime());
            values.put("updateTime", userInfo.getUpdateTime());
            SQLiteDatabase sqLiteDatabase = getWritableDb();
            // getUserInfo takes the same lock again. Java monitors are reentrant, so the holding
            // thread does not block itself.
            UserInfo existsUser = getUserInfo(userInfo.getUserId());
            if (existsUser != null) {//已经存在，就执行更新操作
                // Updates every row carrying this userId, not just the first one found.
                sqLiteDatabase.update(getTableName(), values, "userId = ?", new String[]{String.valueOf(userInfo.getUserId())});
            } else {
                sqLiteDatabase.insert(getTableName(), null, values);
            }
            sqLiteDatabase.close();
        }
    }

    public void deleteUserInfo(long userId) {
        synchronized (lock) {
            SQLiteDatabase databaseWrite = getWritableDb();
            databaseWrite.delete(getTableName(), "userId = ?", new String[]{String.valueOf(userId)});
            databaseWrite.close();
        }
    }

    private List<UserInfo> parseUserInfos(Cursor cursor) {
        // Callers already hold the lock, so this re-entry is only reentrant nesting.
        synchronized (lock) {
            List<UserInfo> userList = new ArrayList<>();
            UserInfo userInfo;
            // The cursor starts before the first row, so moveToNext visits every row and stops at
            // the end.
            while (cursor.moveToNext()) {
                userInfo = new UserInfo();
                userInfo.setId(cursor.getInt(0));
                userInfo.setUserId(cursor.getLong(1));
                userInfo.setNickname(cursor.getString(2));
                userInfo.setIcon(cursor.getString(3));
                userInfo.setSex(cursor.getString(4));
                userInfo.setMobile(cursor.getString(5));
                userInfo.setAreaCode(cursor.getString(6));
                userInfo.setSignature(cursor.getString(7));
                userInfo.setIsRubbish(cursor.getString(8));
                userInfo.setIsDelete(cursor.getString(9));
                userInfo.setBirthYear(cursor.getString(10));
                userInfo.setBirthMonth(cursor.getString(11));
                userInfo.setBirthDay(cursor.getString(12));
                userInfo.setLocationId(cursor.getString(13));
                userInfo.setUserSpace(cursor.getString(14));
                userInfo.setFreeCredit(cursor.getString(15));
                userInfo.setLocationIdTree(cursor.getString(16));
                // registerTime is declared long and read as long, while updateTime is an integer
                // column read with getLong.
                userInfo.setRegisterTime(cursor.getLong(17));
                userInfo.setUpdateTime(cursor.getLong(18));
                userList.add(userInfo);
            }
            // The cursor is closed after all rows are copied, so callers get a list detached from
            // the database.
            cursor.close();
            return userList;
        }
    }
}
