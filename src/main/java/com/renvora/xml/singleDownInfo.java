package com.renvora.xml;

import java.io.Serializable;

/**
 * One downloadable form of a pre-handling business (getYuBanliDownInfoList): its name and the
 * address to download it from.
 */
public class singleDownInfo implements Serializable
{
    private static final long serialVersionUID = 1L;
    public String item_name;
    public String item_downurl;
}
