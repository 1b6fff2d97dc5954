/*
 * Serializable record of one past application, holding its dates, remarks, step, phone and order
 * date as strings.
 */
package com.renvora.xml;

import java.io.Serializable;

public class singleYuBanLiHisInfo  implements Serializable{
	
	private static final long serialVersionUID = 982828221437993528L;
	public String strAppName = "";
	public String app_date = "";
	public String app_lastupdate = "";
	public String app_retremark = "";//审核意见内容
	public String app_nsrremark = ""; //预填单备注内容
	public String app_workstep = "";//区分不同的办理业务
	public String app_tcapid = "";
	public String app_hasappid = "";//已存在的预填单ID
    /**
     * The only field without a default, so it is null rather than empty until assigned.
     */
    public String app_privateremark;
	public String app_tel = "";//预约手机号
	public String app_order_date = "";//预约日期
    public String app_retremark1 = "";
    public String app_isassess = "";//判断是否跳转到评价
}
