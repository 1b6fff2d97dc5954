package com.renvora.dzdangdata;

import java.io.Serializable;

/**
 * One submitted e-archive application in the history list (getDzDangHisList), with its review
 * step: "0" approved, "1" not yet reviewed, "2" rejected.
 */
public class singleDzDangHisItem implements Serializable{

	private static final long serialVersionUID = 1L;
	public String strAppName = "";
	public String app_workstep = "";
	public String app_lastupdate = "";
	public String app_hasappid = "";//已提交的申请ID
	public String app_tcapid = "";//CATEGORY_ID
	public String app_retremark = "";//驳回原因
}
