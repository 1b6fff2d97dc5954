/*
 * Stores and reads appointment records in the yuyuelist SQLite table. Writes go through
 * BaseDao.gWSqliteDB and reads through BaseDao.gRSqliteDB, and loaded rows are appended to the
 * public YuyueList.
 */
package com.renvora.data2;

import android.database.Cursor;

import com.renvora.xml.single_yuyue_data;

import java.util.ArrayList;

public class yuyueListDao {
	public ArrayList<single_yuyue_data> YuyueList = new ArrayList<single_yuyue_data>();

	public single_yuyue_data single_data;

	/** 插入预约列表记录 */
	public boolean Insertyuyue(single_yuyue_data in_single_data) {
		boolean bRet = true;
		// The eight values are bound in the same order as this column list, so the record's fields
		// must stay lined up with it.
		String sql = "insert into yuyuelist(dtdm,ywfzdm,yyxlh,yyrq,kssj,jzsj,dtdmno,ywfzdmno) values(?,?,?,?,?,?,?,?)";
		try {
			BaseDao.gWSqliteDB.execSQL(sql, new String[] { in_single_data.datingdaima, in_single_data.yewufenzu,
					in_single_data.yyxlh, in_single_data.riqiString, in_single_data.kaishishijian,
					in_single_data.jiezhishijian, in_single_data.datingdaimaNO, in_single_data.yewufenzuNO });
			bRet = true;
		} catch (Exception e) {
			bRet = false;
			e.printStackTrace();
		}

		return bRet;
	}

	/** 删除记录 */
	public boolean DeleteyuyueRecord(String YYXLH) {
		String sql = "delete  from yuyuelist where yyxlh=?";
		try {
			BaseDao.gWSqliteDB.execSQL(sql, new Object[] { YYXLH });
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Appends one record per row, highest yyxlh first, without clearing YuyueList. It returns true
	 * only if at least one row was read, so an empty table and a failed query both give false.
	 */
	public boolean GetyuyueList() {
		boolean bRet = false;
		String strSql = "select * from  yuyuelist order by yyxlh desc";
		try {
			Cursor cursor = BaseDao.gRSqliteDB.rawQuery(strSql, null);
			while (cursor.moveToNext()) {
				single_yuyue_data sub_single_data = new single_yuyue_data();

				// Columns are read by position, so this relies on the table's columns being in the
				// insert order, dtdm through ywfzdmno.
				sub_single_data.datingdaima = cursor.getString(0);
				sub_single_data.yewufenzu = cursor.getString(1);
				sub_single_data.yyxlh = cursor.getString(2);
				sub_single_data.riqiString = cursor.getString(3);
				sub_single_data.kaishishijian = cursor.getString(4);
				sub_single_data.jiezhishijian = cursor.getString(5);
				sub_single_data.datingdaimaNO = cursor.getString(6);
				sub_single_data.yewufenzuNO = cursor.getString(7);

				YuyueList.add(sub_single_data);

				bRet = true;

			}

			cursor.close();

			return bRet;

		} catch (Exception e) {
			e.getMessage();

		}
		return bRet;

	}

}
