/*
 * Creates and upgrades the app's local SQLite database through SQLiteOpenHelper. onCreate builds
 * all five tables on a new install. onUpgrade adds only the tables that later schema versions
 * introduced, and chooses them by the schema version the device already had.
 */
package com.renvora.data2;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {  
	/**
	 * 数据库名称
	 */
	public static final String DBBase_Name = "LocalTaxData";
	/**
	 * 数据库逻辑版本号，每次修改程序中数据库的结构，结果数据库结构不同时，更新版本号比原版本号大1
	 */
	public static final int DataBase_Ver   = 18;

	private  SharedPreferences pre;

	public DataBaseHelper(Context context) {  
		super(context, DBBase_Name, null, DataBase_Ver);
	}
	/** 
	 * 当初次使用时调用该方法,可创建数据表
	 */
	@Override
	public void onCreate(SQLiteDatabase myDB) 
	{
		String strSql;//创建数据表一

		strSql = "create table companyinfo(id nvarchar(25) primary key,name nvarchar(20),taxcode nvarchar(50));";
		myDB.execSQL(strSql);
		//创建数据表二
		strSql = "create table messages(id INTEGER PRIMARY KEY,fromid nvarchar(20),toid nvarchar(20),content nvarchar(1024),ct DATE NULL,status int,direct int);";
		myDB.execSQL(strSql);

		// 创建数据表三

		// 滚动 新闻
		strSql = "CREATE TABLE \"rollingpics\" "
				+ "(\"id\" INTEGER,"
				+"\"areaid\" INTEGER, "
				+ "\"softid\" INTEGER,"
				+"\"picpath\" TEXT,"
				+"\"navtype\" INTEGER, "
				+"\"navurl\" TEXT,"
				+"\"navtitle\" TEXT, "
				+"\"navcontent\" TEXT,"
				+"\"postdate\" DATE)";

		myDB.execSQL(strSql);
		
		// Because id is an INTEGER PRIMARY KEY, inserts that omit it, as AreasListDao.InsertArea
		// does, get an id assigned automatically.
		strSql = "CREATE TABLE \"areaslist\" (\"id\" INTEGER  PRIMARY KEY,"
				+"\"areaid\" INTEGER, "
				+ "\"areaname\" TEXT," 
				+"\"httpserver\" TEXT, "
				+ "\"serverip\" TEXT,"
				+"\"serverport\" TEXT, "
				+"\"variant1\" TEXT,"
				+"\"variant2\" TEXT,"
				+"\"variant3\" TEXT)";
		myDB.execSQL(strSql);

		strSql = "CREATE TABLE \"yuyuelist\" "
				+"(\"dtdm\" TEXT,\"ywfzdm\""
				+ " TEXT, \"yyxlh\" TEXT,"
				+ "\"yyrq\" TEXT, "
				+ "\"kssj\" TEXT,"
				+ "\"jzsj\" TEXT,"
				+ "\"dtdmno\" TEXT,"
				+ "\"ywfzdmno\" TEXT)";

		myDB.execSQL(strSql);
	}
	/**
	 * 数据库版本变更时，在该方法中适配相应的版本
	 */
	@Override
	public void onUpgrade(SQLiteDatabase myDB, int oldVersion, int newVersion) 
	{
		// Each step tests oldVersion on its own, so an upgrade applies every step newer than the
		// device's schema. From version 16 both tables are created, from 17 only areaslist, and
		// from 18 nothing runs.
		if (oldVersion < 17) {
			// Exceptions are swallowed, so a failing CREATE here does not stop the next step.
			try {
				// 滚动 新闻
				String strSql = "CREATE TABLE \"rollingpics\" "
						+ "(\"id\" INTEGER,"
						+"\"areaid\" INTEGER, "
						+ "\"softid\" INTEGER,"
						+"\"picpath\" TEXT,"
						+"\"navtype\" INTEGER, "
						+"\"navurl\" TEXT,"
						+"\"navtitle\" TEXT, "
						+"\"navcontent\" TEXT,"
						+"\"postdate\" DATE)";

				myDB.execSQL(strSql);
				
			} catch (Exception ex) {

			}
				
		}
		
		if (oldVersion < 18) {
			try {
				
				// This definition must stay identical to the one in onCreate, so that upgraded
				// installs and fresh installs end up with the same areaslist schema.
				String strSql = "CREATE TABLE \"areaslist\" (\"id\" INTEGER  PRIMARY KEY,"
						+"\"areaid\" INTEGER, "
						+ "\"areaname\" TEXT," 
						+"\"httpserver\" TEXT, "
						+ "\"serverip\" TEXT,"
						+"\"serverport\" TEXT, "
						+"\"variant1\" TEXT,"
						+"\"variant2\" TEXT,"
						+"\"variant3\" TEXT)";
				myDB.execSQL(strSql);
				
				
			} catch (Exception ex) {

			}
			
			
		}
	
	}
	}
