/*
 * Keeps one shared SQLite connection to user.db for user_tbl, which holds day, date and count text
 * columns. getInstance must run first, because it builds the helper and opens the database into
 * the static sSqliteDb that every insert, update, delete and query then uses. close drops the
 * instance, so the next getInstance call reopens the database.
 */
package com.welvirex.delivery;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

public class DataBaseHelper extends SQLiteOpenHelper
{
	public static DataBaseHelper sInstance;
	public static SQLiteDatabase.CursorFactory sCursorFactory;
	public static SQLiteDatabase sSqliteDb;
	public static final int DATABASE_VERSION = 3;
	public static final String DATABASE_NAME = "user.db";
	public static Context mContext;
	public static final String USER_ID = "id";

	private static final String USER_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS user_tbl(id INTEGER PRIMARY KEY , day  TEXT , date_d TEXT , count_no TEXT );";

	public DataBaseHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version)
	{

		// The name and version arguments are ignored: the file is always user.db at schema version
		// 1, so DATABASE_VERSION has no effect here.
		super(context, DATABASE_NAME, factory, 1);
	}

	public static DataBaseHelper getInstance(Context appContext)
	{
		if (sInstance == null)
		{
			// sInstance is assigned before the database is opened so that onCreate, which runs
			// inside getReadableDatabase when the file is first created, finds it non-null and
			// creates the table.
			sInstance = new DataBaseHelper(appContext, DATABASE_NAME, sCursorFactory ,  1 );

			sSqliteDb = sInstance.getReadableDatabase();
		}
		return sInstance;
	}

	public void insertUser(String day ,  String date_d , String count_no )
	{

		sSqliteDb.execSQL("Insert into user_tbl ('day' ,'date_d' ,'count_no') values( ? , ? , ? );",
				new Object[] { day, date_d, count_no });


	}

	public void updateUser(String day ,  String date_d , String count_no )
	{


		// Matches on date_d alone, so every row with that date gets the new count; day is not
		// written.
		sSqliteDb.execSQL("Update user_tbl set " + "count_no = ?" +
				" where date_d = ? ;", new Object[] { count_no, date_d });
	}

	public  Cursor get(String query)
	{

		// Runs the query text exactly as given, with no bound arguments; the caller owns the
		// returned Cursor and must close it.
		return sSqliteDb.rawQuery(query, null);
	}

	public void deleteUser(String id)
	{

		sSqliteDb.execSQL("DELETE FROM user_tbl WHERE ( " + USER_ID
				+ " = ? " + ") ;", new Object[] { id });
	}

	public Context getContext()
	{
		return mContext;
	}

	private void createTables() throws IOException
	{

		sSqliteDb.execSQL(USER_TABLE_CREATE);

	}

	@Override
	public void onCreate(SQLiteDatabase sqliteDb)
	{

		try
		{

			if (sInstance != null)
			{
				// createTables works through the static field, so it must point at the database
				// being created before the call.
				sSqliteDb = sqliteDb;
				sInstance.createTables();
			}
		} catch (SQLException e)
		{

			throw e;
		} catch (IOException e)
		{

			e.printStackTrace();
		}

	}

	@Override
	public synchronized void close()
	{

		if (sInstance != null)
		{
			sSqliteDb.close();
			// Clearing sInstance lets a later getInstance build a fresh helper and reopen the
			// database.
			sInstance = null;
			super.close();
		}
	}



	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
