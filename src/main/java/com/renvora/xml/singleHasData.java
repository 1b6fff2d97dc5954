package com.renvora.xml;

import java.io.Serializable;

/**
 * One stored answer of a pre-handling application (getYuBanLiHisInfoXX "datas"): the item it
 * belongs to, its uploaded file address and its text.
 */
public class singleHasData implements Serializable{

	private static final long serialVersionUID = 1L;
	public String app_itemid = "";
	public String app_attachurl = "";
	public String app_content = "";
}
