/*
 * Stores and reads the cached list of areas in the local areaslist table. InsertArea writes one
 * row through BaseDao's writable database, and DeleteAreaRecords empties the table. GetAllAreaList
 * reads every row, ordered by areaid, through the readable database and adds each one to areaList.
 */
package com.renvora.data2;

import android.database.Cursor;

import com.renvora.xml.single_area_data;

import java.util.ArrayList;

/**
 * 地区列表的数据库操作
 */
public class AreasListDao
{
	public single_area_data single_data;

	public ArrayList<single_area_data> areaList = new ArrayList<single_area_data>();

	/**
	 * 加入一条地区记录。
	 */
	public boolean InsertArea(single_area_data in_single_data)
	{
		// Any SQL failure is swallowed and reported only as false.
		boolean bRet = false;
		// The id column is left out, so SQLite fills it in as the integer primary key.
		String strSql = "insert into areaslist(areaid,areaname,httpserver,serverip,serverport) values(?,?,?,?,?)";
		try
		{
			Object params[] = { in_single_data.id, in_single_data.areaname,
					in_single_data.url, in_single_data.socketip,
					in_single_data.socketport };

			BaseDao.gWSqliteDB.execSQL(strSql, params);

			bRet = true;
		} catch (Exception e)
		{

		}
		return bRet;
	}

	public boolean DeleteAreaRecords()
	{
		boolean bRet = false;
		String strSql = "delete from areaslist ";
		try
		{
			BaseDao.gWSqliteDB.execSQL(strSql);

			bRet = true;
		} catch (Exception e)
		{

		}
		return bRet;

	}

	/**
	 * Appends to areaList without clearing it first. Returns true only if at least one row was
	 * read.
	 */
	public boolean GetAllAreaList()
	{
		boolean bRet = false;
		String strSql = "select * from  areaslist order by areaid ";
		try
		{
			Cursor cur = BaseDao.gRSqliteDB.rawQuery(strSql, null);
			while (cur.moveToNext())
			{
				single_area_data sub_single_data = new single_area_data();
				// Column indexes follow the table order from DataBaseHelper. Index 0 is the row id
				// and is skipped; indexes 1 to 5 are areaid, areaname, httpserver, serverip and
				// serverport.
				sub_single_data.id = cur.getString(1);
				sub_single_data.areaname = cur.getString(2);
				sub_single_data.url = cur.getString(3);
				sub_single_data.socketip = cur.getString(4);
				sub_single_data.socketport = cur.getString(5);
				areaList.add(sub_single_data);
				bRet = true;
			}
			cur.close();
			cur = null;

		} catch (Exception e)
		{
			e.getMessage();
		}
		return bRet;
	}
}
