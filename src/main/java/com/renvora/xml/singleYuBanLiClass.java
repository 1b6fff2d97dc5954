package com.renvora.xml;

import java.io.Serializable;

/**
 * One class of pre-handling businesses (getYuBanliClass): its id and name.
 */
public class singleYuBanLiClass implements Serializable{

	private static final long serialVersionUID = 1L;
	public String classid = "";
	public String classname = "";
}
