/*
 * Area record with location, contact, chat connection and remark fields; every field starts as
 * null.
 */
package com.renvora.xml;

/**
 * weixin_get_area的返回数据定义
 */

public class single_area_data extends BaseSerializableData {

    private static final long serialVersionUID = 1055934257976758249L;

    public String id;
    public String aid;
    public String areaname;
    public String addrinfo;
    public String address;
    public String lng;
    public String lat;
    public String contactus;
    /**
     * Kept as a string, with 1 for direct booking and 0 for a booking limit.
     */
    public String paidui;// (1为可直接预约，0为有预约人数上限)
	public String socketip;//聊天连接IP
	public String socketport;//聊天连接端口
    public String remark;

    //-- 以下为分局预任务链接地址
    public String url;
    public String calist;
}
