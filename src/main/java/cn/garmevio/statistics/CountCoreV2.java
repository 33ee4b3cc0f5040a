/*
 * Collects event counts in a local SQLite table and uploads them to a statistics server. The
 * constructor opens the database and creates both tables on a background thread. AddCount()
 * appends an event row, and IAmLive() sends device parameters by GET and then POSTs all stored
 * events as a text file, deleting the uploaded rows after an "OK" reply. GetParams() builds the
 * device query string and raises the stored run counter once per instance. Every call that touches
 * the database runs on its own new thread and holds DATABASE_LOCK, and ClearAll() closes the
 * database so that later calls skip their database work.
 */
package cn.garmevio.statistics;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import cn.garmevio.tianutils.NetCore;
import cn.garmevio.tianutils.NetState;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.utils.Utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.URLEncoder;
import java.util.ArrayList;

public class CountCoreV2 {
    /**
     * Serializes all database access across the background threads started by the constructor,
     * IAmLive, AddCount and ClearAll, and so orders each against the others.
     */
    private final Object DATABASE_LOCK = new Object();

    private final String BASE_GET_URL = "http://stats-get.example/phone_tj.php";
    private final String BASE_POST_URL = "http://stats-post.example/phone_tj_post.php";
    private final String TJ_VER = "2.0";
    /**
     * Evaluates to "119_3", sent as client_id and used in the upload file name.
     */
    private final String CLIENT_ID = (119 + "_") + 3;
    private final String APP_OS = "android";
    private final String DATABASE_NAME = "poco_count";
    private final String TABLE_NAME_COUNT = "dyn_count";
    private final String TABLE_ID = "_id";
    private final String TABLE_TIME = "_time";
    private final String TABLE_NAME_USE = "use_count";
    private final String TABLE_NUM = "_num";

    //上下文
    protected Activity m_context;
    //缓存数据库
    protected SQLiteDatabase m_database;

    //构造
    public CountCoreV2(Activity context) {
        m_context = context;
        ShareData.InitData(m_context);

        //数据库
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (DATABASE_LOCK) {
                    try {
                        // If opening or creating the tables fails, m_database stays null, and
                        // every later method then skips its database work.
                        m_database = m_context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
                        //add_counts
                        m_database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME_COUNT + "(" + TABLE_ID + " TEXT NOT NULL, " + TABLE_TIME + " TEXT NOT NULL)");
                        //use_count
                        m_database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME_USE + "(" + TABLE_NUM + " INTEGER)");
                    } catch (Throwable t) {
                        m_database = null;
                        System.out.println("!!!!!!!!statistics exception!!!!!!!!!");
                    }
                }
            }
        }).start();
    }

    //发送实时在线统计
    public void IAmLive() {
        // A result of -1 means no connection, in which case nothing is sent and stored events
        // remain queued.
        int net_state = NetState.GetConnectNet(m_context);
        if (-1 == net_state) return;//没联网，不发
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String database_get = null;
                    long max_rowid = -1;
                    ArrayList<NetCore.FormData> arr_post = null;
                    String LINEND = "\r\n";
                    String KEY1 = "event_id=";
                    String KEY2 = "&event_time=";

                    // Parameters and rows are read under the lock, but the network calls run after
                    // it is released, so other database work is not blocked while sending.
                    synchronized (DATABASE_LOCK) {
                        if (m_database != null) {
                            //下面两种获取的方式，区别是是否对数据使用URL编码
                            database_get = GetParams(m_context, m_database, true);
                            StringBuffer data = new StringBuffer(4096);
                            data.append(GetParams(m_context, m_database, false));
                            Cursor cur = m_database.query(TABLE_NAME_COUNT, new String[]{"rowid", TABLE_ID, TABLE_TIME}, null, null, null, null, null);
                            if (cur != null && cur.getCount() > 0) {
                                // 让游标位于表格的第一条记录
                                cur.moveToFirst();
                                // 获取id这列对应的索引
                                int indexId = cur.getColumnIndex(TABLE_ID);
                                // 获取time这列对应的索引
                                int indexTime = cur.getColumnIndex(TABLE_TIME);
                                int indexRowid = cur.getColumnIndex("rowid");
                                // Each stored row adds a CRLF line of the form
                                // event_id=<id>&event_time=<time> after the parameter line.
                                while (!cur.isAfterLast()) {
                                    data.append(LINEND);
                                    data.append(KEY1);
                                    data.append(cur.getString(indexId));
                                    data.append(KEY2);
                                    data.append(cur.getString(indexTime));
                                    // The highest rowid read is kept so that the later delete
                                    // removes only rows that were in this upload, and keeps rows
                                    // added while the upload was in flight.
                                    max_rowid = Math.max(max_rowid, cur.getLong(indexRowid));
                                    cur.moveToNext();
                                }
                            }
                            if (cur != null) cur.close();
                            //组数据
                            NetCore.FormData formData = new NetCore.FormData();
                            formData.m_name = "tongji";
                            // The file name joins the client id, the current time in milliseconds
                            // and the hashCode of this Runnable.
                            formData.m_filename = "events-" + CLIENT_ID + "-" + System.currentTimeMillis() + "." + hashCode() + ".txt";
                            formData.m_data = data.toString().getBytes();
                            arr_post = new ArrayList<NetCore.FormData>();
                            arr_post.add(formData);
                        }
                    }

                    //发送GET
                    NetCore net = null;
                    // database_get and arr_post are set together in the same locked block, so net
                    // is always created whenever a POST follows.
                    if (database_get != null) {
                        net = new NetCore(m_context);
                        net.HttpGet(BASE_GET_URL + "?" + database_get);
                    }

                    //发送POST
                    if (arr_post != null) {
                        NetCore.NetMsg msg = net.HttpPost(BASE_POST_URL, null, arr_post);
                        // Rows are deleted only if the reply contains "OK". Only rows that were
                        // in the body are deleted.
                        if (msg.m_msg != null && msg.m_msg.contains("OK")) {
                            //清除数据
                            synchronized (DATABASE_LOCK) {
                                if (m_database != null) {
                                    // When the table was empty, max_rowid stays -1, and "rowid <=
                                    // -1" matches no rows.
                                    m_database.execSQL("DELETE FROM " + TABLE_NAME_COUNT + " WHERE rowid <= ?", new Object[]{max_rowid});
                                }
                            }
                        }
                    }

                    //释放net
                    if (net != null) {
                        net.ClearAll();
                    }
                } catch (Throwable t) {
                    System.out.println("!!!!!!!!IAmLive exception!!!!!!!!!");
                }
            }
        }).start();
    }

    /**
     * Caches the run number for this instance, so GetParams raises the stored counter only once
     * even though IAmLive calls it twice.
     */
    private Integer temp_runNum = null;

    //加入一次计数
    public void AddCount(final String id, final String time) {
        // The insert is skipped when the database is null, which happens after a failed open or
        // after ClearAll.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (DATABASE_LOCK) {
                    if (m_database != null) {
                        try {
                            m_database.execSQL("INSERT INTO " + TABLE_NAME_COUNT + "(" + TABLE_ID + ", " + TABLE_TIME + ") VALUES(?, ?)",
                                    new Object[]{String.valueOf(id), String.valueOf(time)});
                        } catch (Throwable t) {
                            System.out.println("!!!!!!!!AddCount exception!!!!!!!!!");
                        }
                    }
                }
            }
        }).start();
    }

    //构造串
    protected String GetParams(Context context, SQLiteDatabase database, boolean encode) {
        String client_ver = Utils.getAppVersion(context);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String uid = tm.getDeviceId();
        // A null device id is sent as "0".
        if (uid == null) uid = "0";
        String os_ver = Build.VERSION.RELEASE;
        if (os_ver == null) os_ver = "";
        if (temp_runNum == null) {//第一次，增加次数，写入缓存
            temp_runNum = 1;
            // Example: a stored count of 5 becomes 6 in memory and in the table; an empty table
            // gets a first row of 1; a row without the column keeps the value at 1 and writes
            // nothing.
            Cursor cur = database.query(TABLE_NAME_USE, null, null, null, null, null, null);
            if (cur != null && cur.getCount() > 0) {
                // 让游标位于表格的第一条记录
                cur.moveToFirst();
                int index = cur.getColumnIndex(TABLE_NUM);
                if (index >= 0) {
                    temp_runNum = cur.getInt(index);
                    ++temp_runNum;
                    database.execSQL("UPDATE " + TABLE_NAME_USE + " SET " + TABLE_NUM + " = " + temp_runNum);
                }
            } else {
                database.execSQL("INSERT INTO " + TABLE_NAME_USE + "(" + TABLE_NUM + ") VALUES(" + temp_runNum + ")");
            }
            if (cur != null) cur.close();
        }
        String run_num = "" + temp_runNum;
        String run_interval = "0";//无法获取，这个参数是上次程序运行时间离本次程序启动的时间间隔。
        String sub_type = "use";
        String phone_type = Build.MODEL;
        if (phone_type == null) phone_type = "";
        String screen = ShareData.m_screenWidth + "*" + ShareData.m_screenHeight;
        String memory = GetTotalMemory(context);
        //组参数
        StringBuffer params = new StringBuffer(512);
        {
            params.append("uid=");
            // Only the values are encoded when encode is true; the keys and separators are always
            // appended as they are.
            if (encode) uid = URLEncoder.encode(uid);
            params.append(uid);
            params.append("&screen=");
            if (encode) screen = URLEncoder.encode(screen);
            params.append(screen);
            params.append("&run_num=");
            if (encode) run_num = URLEncoder.encode(run_num);
            params.append(run_num);
            params.append("&os=");
            if (encode) {
                params.append(URLEncoder.encode(APP_OS));
            } else {
                params.append(APP_OS);
            }
            params.append("&tj_ver=");
            if (encode) {
                params.append(URLEncoder.encode(TJ_VER));
            } else {
                params.append(TJ_VER);
            }
            params.append("&phone_type=");
            if (encode) phone_type = URLEncoder.encode(phone_type);
            params.append(phone_type);
            params.append("&os_ver=");
            if (encode) os_ver = URLEncoder.encode(os_ver);
            params.append(os_ver);
            params.append("&sub_type=");
            if (encode) sub_type = URLEncoder.encode(sub_type);
            params.append(sub_type);
            params.append("&client_ver=");
            if (encode) client_ver = URLEncoder.encode(client_ver);
            params.append(client_ver);
            params.append("&client_id=");
            if (encode) {
                params.append(URLEncoder.encode(CLIENT_ID));
            } else {
                params.append(CLIENT_ID);
            }
            params.append("&run_interval=");
            if (encode) run_interval = URLEncoder.encode(run_interval);
            params.append(run_interval);
            params.append("&memory=");
            if (encode) memory = URLEncoder.encode(memory);
            params.append(memory);
        }

        return params.toString();
    }

    protected String GetTotalMemory(Context context) {
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        long initial_memory = 0;
        try {
            FileReader localFileReader = new FileReader(memInfoPath);
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            // 读取meminfo第一行，系统内存大小
            initial_memory = Long.valueOf(localBufferedReader.readLine().split("\\s+")[1]).longValue() * 1024;
            localBufferedReader.close();
        } catch (Throwable t) {
        }
        // Any read or parse failure leaves the size at 0, and the result is formatted as a
        // readable size string.
        return Formatter.formatFileSize(context, initial_memory);
    }

    public void ClearAll() {
        // Runs under the lock, so a close never interrupts an insert or upload that is in
        // progress; setting the field to null turns later calls into no-ops.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (DATABASE_LOCK) {
                    if (m_database != null) {
                        m_database.close();
                        m_database = null;
                    }
                }
            }
        }).start();
    }
}
