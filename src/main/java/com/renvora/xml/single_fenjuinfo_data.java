/*
 * Holds one office's name, address, coordinates, contact, remark and code as strings, each null
 * until set.
 */
package com.renvora.xml;

public class single_fenjuinfo_data extends BaseSerializableData {

    private static final long serialVersionUID = -2860386408515018761L;

    public String areaname;
    public String address;
    public String addrinfo;
    public String lng;
    public String lat;
    public String contactus;
    public String remark;
    public String datingdaima;
}
