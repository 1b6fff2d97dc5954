package com.renvora.data2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens the local database (DataBaseHelper) once per application and keeps the writable and
 * readable handles that the DAO classes use.
 */
public class BaseDao
{
	public static SQLiteDatabase gWSqliteDB = null;
	public static SQLiteDatabase gRSqliteDB = null;

	private static DataBaseHelper gHelper = null;
	private static Context gContext = null;

	/**
	 * Opens the database and creates its tables on first use. A second call for the same
	 * application keeps the open handles.
	 */
	public static synchronized void getDataBase(Context context)
	{
		Context appContext = context.getApplicationContext();
		if (gHelper != null && gContext == appContext && gWSqliteDB != null
				&& gWSqliteDB.isOpen())
		{
			return;
		}
		if (gHelper != null)
		{
			try
			{
				gHelper.close();
			} catch (Exception e)
			{

			}
		}
		gHelper = new DataBaseHelper(appContext);
		gWSqliteDB = gHelper.getWritableDatabase();
		gRSqliteDB = gHelper.getReadableDatabase();
		gContext = appContext;
	}
}
