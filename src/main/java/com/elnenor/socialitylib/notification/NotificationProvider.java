/*
 * ContentProvider over a single SQLite table of user id, access token and extra settings JSON,
 * which NotificationService reads to start a presenter session. Only query and insert touch the
 * table; delete and update return 0 and change nothing. The database is opened for writing once in
 * onCreate and kept open for the provider's lifetime.
 */
package com.elnenor.socialitylib.notification;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 给网络通知模块提供数据的ContentProvider
 */

public class NotificationProvider extends ContentProvider {
	UriMatcher uriMatcher;
	Context context;
	SQLiteDatabase database;
	String tableName;

	@Override
	public boolean onCreate() {
		context = getContext();
		//创建uirmatcher
		String authority = context.getApplicationInfo().packageName + ".sociality" + ".NotificationProvider";

		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(authority, "notice_ser", 0);
		database = new DatabaseHelper(context).getWritableDatabase();
		tableName = DatabaseHelper.TABLE_NAME;
		return false;
	}

	@Nullable
	@Override
	public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
		// The uri is not checked; every query reads the one table with the caller's projection,
		// filter and sort order, without grouping.
		return database.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Nullable
	@Override
	public String getType(@NonNull Uri uri) {
		return null;
	}

	@Nullable
	@Override
	public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
		// replace inserts a row, or overwrites the row whose _id matches. Values without _id get a
		// new row id, so rows accumulate. Observers of the uri are then notified.
		database.replace(tableName, null, values);
		context.getContentResolver().notifyChange(uri, null);
		return null;
	}

	@Override
	public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
		return 0;
	}

	/**
	 * Helper
	 */
	public class DatabaseHelper extends SQLiteOpenHelper {
		private static final String DB_NAME = "noti_provider.db";
		private static final int DB_VERSION = 1;
		static final String TABLE_NAME = "im_user_info";
		/**
		 * _id is an integer primary key and therefore the row id, which is the key replace matches
		 * on.
		 */
		private String createTableSql = "create table if not exists " + TABLE_NAME +"(_id integer primary key,userid TEXT, accesstoken TEXT," +
				   "extra TEXT)";

		public DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(createTableSql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}
}
