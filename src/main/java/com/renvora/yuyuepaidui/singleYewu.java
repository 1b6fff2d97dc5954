/*
 * Pairs an id with yewuname; sgyGetYewu fills one per element of "result".
 */
package com.renvora.yuyuepaidui;

import java.io.Serializable;

public class singleYewu implements Serializable{
	
	public String id = "";
	public String yewuname = "";
}
