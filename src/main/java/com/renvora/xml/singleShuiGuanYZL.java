package com.renvora.xml;

import java.io.Serializable;

/**
 * One item of the tax officer's list of required documents (sgyGetShuiGuanYuanZL).
 */
public class singleShuiGuanYZL implements Serializable{

	private static final long serialVersionUID = 1L;
	public String id = "";
	public String parent = "";
	public String item_name = "";
	public String item_remark = "";
}
