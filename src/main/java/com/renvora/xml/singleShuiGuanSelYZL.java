package com.renvora.xml;

import java.io.Serializable;

/**
 * One item that the tax officer selected for an application (sgyGetShuiGuanSelYZL).
 */
public class singleShuiGuanSelYZL implements Serializable{

	private static final long serialVersionUID = 1L;
	public String id = "";
	public String app_itemid = "";
	public String app_parent = "";
	public String app_iteminfo = "";
	public String item_name = "";
}
