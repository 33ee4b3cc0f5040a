/*
 * Persists login credentials (access and refresh tokens, expiry, app id and timestamps) in a
 * SQLite table named User, as a lazily created singleton. saveUser upserts by userId, and
 * deleteUser removes by the row's own id. Reads map cursor columns by position through parseUsers.
 * All public operations synchronize on the inherited lock.
 */
package cn.garmevio.pMix.userdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.user.bean.User;

import com.elnenor.frame.db.DbConfig;
import com.elnenor.frame.db.SqliteHelperBase;

import java.util.ArrayList;
import java.util.List;

public class UserTable extends SqliteHelperBase {
    private static UserTable instance;

    private UserTable() {
    }

    public static UserTable getInstance() {
        if (instance == null) {
            synchronized (UserTable.class) {
                if (instance == null) {
                    instance = new UserTable();
                }
            }
        }
        return instance;
    }

    @Override
    protected DbConfig getDbConfig() {
        // Uses the same app-wide config as UserInfoTable, so both tables follow one database
        // version.
        return CoreApplication.getInstance().appCore;
    }

    public List<User> getAllUsers() {
        SQLiteDatabase db;
        Cursor cursor;
        // The query and parse run under the lock, so a concurrent save cannot interleave with this
        // read.
        synchronized (lock) {
            db = getReadableDb();
            cursor = db.query(getTableName(), null, null, null,
                    null, null, null, null);
            // Returns an empty list when there are no stored users.
            return parseUsers(cursor);
        }
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        // The column order here fixes parseUsers' indexes, from id at 0 to loginTime at 8.
        db.execSQL("Create table IF NOT EXISTS User(" +
                "id integer primary key autoincrement," +
                "userId integer," +
                "accessToken varchar(50)," +
                "expireTime integer," +
                "refreshToken varchar(50)," +
                "appId integer," +
                "addTime integer," +
                "updateTime integer," +
                "loginTime integer" +
                ")");
        db.close();
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade from version 2 or below to 3 or above drops the table and its stored tokens.
        // For example, 2 to 3 drops it, while 3 to 4 keeps it.
        if (oldVersion <= 2 && newVersion >= 3) {
            db.execSQL("drop table IF EXISTS User;");
        }
    }

    @Override
    protected String getTableName() {
        return "User";
    }

    public void saveUser(User user) {
        synchronized (lock) {
            ContentValues values = new ContentValues();
            // userId is the key that decides whether this save updates or inserts.
            values.put("userId", user.getUserId());
            values.put("accessToken", user.getAccessToken());
            values.put("expireTime", user.getExpireTime());
            values.put("refreshToken", user.getRefreshToken());
            values.put("appId", user.getAppId());
            values.put("addTime", user.getAddTime());
            values.put("updateTime", user.getUpdateTime());
            values.put("loginTime", user.getLoginTime());
            SQLiteDatabase sqLiteDatabase = getWritableDb();
            // getUser re-enters the lock this method already holds. Java allows this for the
            // holding thread.
            User existsUser = getUser(user.getUserId());
            if (existsUser != null) {//已经存在，就执行更新操作
                // Updates every row with this userId, so duplicates are kept in step.
                sqLiteDatabase.update(getTableName(), values, "userId = ?", new String[]{String.valueOf(user.getUserId())});
            } else {
                sqLiteDatabase.insert(getTableName(), null, values);
            }
            sqLiteDatabase.close();
        }
    }

    /**
     * Keyed on the primary-key id, unlike getUser and saveUser, which match userId.
     */
    public void deleteUser(int id) {
        synchronized (lock) {
            SQLiteDatabase databaseWrite = getWritableDb();
            databaseWrite.delete(getTableName(), "id = ?", new String[]{String.valueOf(id)});
            databaseWrite.close();
        }
    }

    public User getUser(long userId) {
        synchronized (lock) {
            SQLiteDatabase sqLiteDatabase = getReadableDb();
            Cursor cursor = sqLiteDatabase.query(getTableName(), null, "userId = ?"
                    , new String[]{String.valueOf(userId)}, null, null, null, null);
            List<User> userList = parseUsers(cursor);
            // First match only, or null when the user has no row.
            return userList.size() > 0 ? userList.get(0) : null;
        }
    }

    private List<User> parseUsers(Cursor cursor) {
        synchronized (lock) {
            List<User> userList = new ArrayList<>();
            User user;
            // Indexes follow onCreate's column order, so adding a column means updating both
            // places.
            while (cursor.moveToNext()) {
                user = new User();
                user.setId(cursor.getInt(0));
                user.setUserId(cursor.getInt(1));
                user.setAccessToken(cursor.getString(2));
                user.setExpireTime(cursor.getLong(3));
                user.setRefreshToken(cursor.getString(4));
                user.setAppId(cursor.getInt(5));
                user.setAddTime(cursor.getLong(6));
                user.setUpdateTime(cursor.getLong(7));
                user.setLoginTime(cursor.getLong(8));
                userList.add(user);
            }
            // Closed once every row is copied, so the returned list outlives the cursor.
            cursor.close();
            return userList;
        }
    }
}
