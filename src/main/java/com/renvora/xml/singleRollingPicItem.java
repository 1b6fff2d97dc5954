package com.renvora.xml;

import java.io.Serializable;

/**
 * One banner picture (sgyGetRollingPics): its picture path and where a tap on it leads.
 */
public class singleRollingPicItem implements Serializable{

	private static final long serialVersionUID = 1L;
	public String id = "";
	public String areaid = "";
	public String softid = "";
	public String picpath = "";
	public String navtype = "";
	public String navurl = "";
	public String navtitle = "";
	public String navcontent = "";
	public String postdate = "";
}
