/*
 * Serializable description of one screen entry: its class name, title, badge number, page index
 * and extra Bundle.
 */
package com.renvora.xml;

import android.os.Bundle;

import java.io.Serializable;

public class single_App_Info implements Serializable {
   
	private static final long serialVersionUID = 1974961899551722867L;
	public int ID = 0;
    public String itemclass = "";//界面类别Class
    public String itemText = "";//界面标题
    public int itemImage = 1;//角标
    public String itemdepend = "";//没有就从上至下依次
    public int pageindex = 0;//所属引导页界面
    /**
     * Each instance gets its own empty Bundle.
     */
    public Bundle bundle = new Bundle();
    public int nSpecialFunc = 0;
}
