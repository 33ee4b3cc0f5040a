/*
 * Adds SQLite querying to the handler-based loader; subclasses supply the table name, id column,
 * row mapping, table creation and database. Each query first calls ensureInitialized, which
 * creates the table and runs afterCreate once per instance. It then builds a select statement,
 * maps each returned row through fromCursor and collects the items with the create/add collection
 * methods. Any error is printed, and the query returns what it had collected so far.
 */
package com.elnenor.resourcelibs;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

@SuppressWarnings("unused")
public abstract class DbResourceLoader<ResType, ResArrType> extends HandlerResourceLoader<ResType, ResArrType>
{
	protected boolean initialized = false;

	protected abstract String getTableName();

	protected abstract String getIdColumn();

	/**
	 * Returns the first matching row. Returns null when db is null, no row matches or the query
	 * fails; the break after one row means duplicate ids yield only the first.
	 */
	protected ResType queryById(SQLiteDatabase db, int id)
	{
		ResType r = null;

		if(db != null)
		{
			ensureInitialized();

			Cursor c = null;
			try
			{
				StringBuilder sb = new StringBuilder();
				sb.append("select * from ");
				sb.append(getTableName());
				sb.append(" where ");
				sb.append(getIdColumn());
				sb.append("=");
				sb.append(id);

				c = db.rawQuery(sb.toString(), null);
				while(c.moveToNext())
				{
					r = fromCursor(c);
					break;
				}
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(c != null)
				{
					c.close();
				}
			}
		}

		return r;
	}

	public void ensureInitialized()
	{
		if(!initialized)
		{
			// Set before the table is created, so createTable and afterCreate run at most once per
			// instance even if they throw.
			initialized = true;
			createTable(getDatabase());

			afterCreate();
		}
	}

	protected ResArrType queryByIds(SQLiteDatabase db, int[] ids)
	{
		return queryByIdsAndConditions(db, ids, null, null);
	}

	/**
	 * Null or empty ids select every row, narrowed only by the column filters. For example, ids
	 * {3,7} with columns {"type"} and values {"1"} builds select * from <table> where <idColumn>
	 * in(3,7) and type=1.
	 */
	protected ResArrType queryByIdsAndConditions(SQLiteDatabase db, int[] ids, String[] columns, String[] values)
	{
		ResArrType list = create();

		if(db != null)
		{
			ensureInitialized();

			Cursor c = null;
			try
			{
				if(ids != null && ids.length > 0)
				{
					String idString = joinIds(ids);
					StringBuilder sb = new StringBuilder();
					sb.append("select * from ");
					sb.append(getTableName());
					sb.append(" where ");
					sb.append(getIdColumn());
					sb.append(" in(");
					sb.append(idString);
					sb.append(")");

					String whereClause = buildWhereClause(columns, values);
					if(!TextUtils.isEmpty(whereClause))
					{
						sb.append(" and ");
						sb.append(whereClause);
					}

					c = db.rawQuery(sb.toString(), null);
				}
				else
				{
					StringBuilder sb = new StringBuilder();
					sb.append("select * from ");
					sb.append(getTableName());

					String whereClause = buildWhereClause(columns, values);
					if(!TextUtils.isEmpty(whereClause))
					{
						sb.append(" where ");
						sb.append(whereClause);
					}

					c = db.rawQuery(sb.toString(), null);
				}

				// If mapping fails partway, the rows already added stay in the returned
				// collection.
				while(c.moveToNext())
				{
					ResType item = fromCursor(c);
					add(list, item);
				}
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(c != null)
				{
					c.close();
				}
			}
		}

		return list;
	}

	/**
	 * Returns an empty string, meaning no filter, when either array is null or their lengths
	 * differ. Values are inserted exactly as given, so string values must carry their own SQL
	 * quotes.
	 */
	protected String buildWhereClause(String[] columns, String[] values)
	{
		StringBuilder sb = new StringBuilder();
		if(columns != null && values != null && columns.length == values.length)
		{
			boolean first = true;
			for(int i = 0; i < columns.length; i++)
			{
				if(first)
				{
					first = false;
				}
				else
				{
					sb.append(" and ");
				}

				sb.append(columns[i]);
				sb.append("=");
				sb.append(values[i]);
			}
		}

		return sb.toString();
	}

	/**
	 * Comma-joins with no spaces: {3,7,9} gives "3,7,9", and null or empty input gives an empty
	 * string.
	 */
	public static String joinIds(int[] ids)
	{
		StringBuilder sb = new StringBuilder();

		if(ids != null)
		{
			boolean first = true;
			for(int id : ids)
			{
				if(first)
				{
					first = false;
				}
				else
				{
					sb.append(',');
				}

				sb.append(id);
			}
		}

		return sb.toString();
	}

	protected abstract ResType fromCursor(Cursor c);

	protected abstract void createTable(SQLiteDatabase db);

	public abstract boolean saveRow(SQLiteDatabase db, ResType item);

	public abstract void afterCreate();

	public abstract SQLiteDatabase getDatabase();
}
