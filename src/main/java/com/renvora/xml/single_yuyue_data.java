/*
 * Booking request and outcome: office and group codes, phone, date, time range and tax code, all
 * held as strings.
 */
package com.renvora.xml;

/**
 * 预约数据定义
 */

public class single_yuyue_data extends BaseSerializableData {

    private static final long serialVersionUID = 1055934257976758249L;

    public String uid;
    public String datingdaima = "";      // 0
    public String yewufenzu = "";        //taxservice
    public String datingdaimaNO = "";
    public String yewufenzuNO = "";
    public String strPhone = "";         //预约手机号
    public String riqiString = "";       //预约的日期
    public String kaishishijian = "";
    public String jiezhishijian = "";
    public String yyxlh = "";
    public String taxcode = "";//纳税人识别号
    /**
     * qdly starts as "4", and nRet stays -1 until a result is stored.
     */
    public String qdly = "4";
    public int   nRet = -1;//是否成功
}
