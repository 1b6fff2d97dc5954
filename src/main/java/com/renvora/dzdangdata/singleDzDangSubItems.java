package com.renvora.dzdangdata;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One archive item of a leaf category (getDzDangClass, getDzDangHisItemList), with the photos
 * taken for it and whether they were sent.
 */
public class singleDzDangSubItems implements Serializable{

	private static final long serialVersionUID = 1L;
	public String ARCHIVE_ID = "";
	public String ARCHIVE_NAME = "";

	public boolean bHasChanged = false;//a photo was taken on this screen
	public boolean bHasCommited = false;//sent to the server
	/**
	 * Photo file names, or addresses of files already uploaded; null until the first photo.
	 */
	public ArrayList<String> arrImages = null;
}
