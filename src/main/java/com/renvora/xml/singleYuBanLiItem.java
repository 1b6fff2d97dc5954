package com.renvora.xml;

import java.io.Serializable;

/**
 * One pre-handling business of a class (getYuBanLiItems): its id, name and description text.
 */
public class singleYuBanLiItem implements Serializable{

	private static final long serialVersionUID = 1L;
	public String id = "";
	public String tcap_name = "";
	public String tcap_detail = "";
}
