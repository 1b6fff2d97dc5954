package com.renvora.xml;

/**
 * 公司信息类
 */

public class singleComponyInfo extends BaseSerializableData  {
    /**
     * Keep this fixed while the fields stay compatible. Changing it stops earlier serialized
     * copies from being read back.
     */
    private static final long serialVersionUID = 8968486489844222648L;
    /**
     * Fields default to "" rather than null, so readers need no null check unless something
     * assigns null.
     */
    public String id = "";//公司信息主键ID
    public String company_name = "";//公司名称
    public String company_address  = "";//注册地址
    public String tax_code = "";//纳税人识别号
    public String faren_name = "";//法人姓名
    public String company_group = "";//所属集团
    public String company_type  = "";//企业类型
    public String faren_phone = "";//法人电话
    public String chaiwu_name = "";//财务姓名
    public String chaiwu_phone = "";//财务电话
    public String kuaiji_name = "";//会计姓名
    public String kuaiji_phone = "";//会计电话
    public String varant1   = "";
    public String varant2   = "";
    public String varant3   = "";
    public String dm   = "";//行业代码
    public String area_id = "";
    public String faren_identity = "";//法人身份证号
    public String chaiwu_identity = "";//财务身份证号
    public String kuaiji_identity = "";//会计身份证号
    public String departyment_id = "";//所属单位id
    public String departyname = "";//所属单位name
    public String departyphone = "";//所属单位phone
    public String zhuanguan_id   = "";//专管员id
    public String zhuanguan_name = "";//专管员名称
    public String zhuanguan_phone= "";//专管员电话
    public String ordergroup   = "";//预约情况
    /**
     * Coordinates are text and "" when unset. Parse them before any arithmetic.
     */
    public String nsr_lng = "";// 纳税人经度
    public String nsr_lat = ""; // 纳税人纬度
    public String sgy_lng = "";// 水管员经度
    public String sgy_lat = ""; // 水管员纬度
}
