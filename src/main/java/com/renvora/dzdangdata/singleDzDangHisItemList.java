package com.renvora.dzdangdata;

import java.io.Serializable;

/**
 * One file already uploaded to an e-archive application (getDzDangHisItemList): the archive
 * item it belongs to and its http address.
 */
public class singleDzDangHisItemList implements Serializable{

	private static final long serialVersionUID = 1L;
	public String ARCHIVE_ID = "";
	public String attachfile = "";
}
