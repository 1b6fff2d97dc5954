/*
 * Holds three string fields, id, datetime and sums, and can be serialized.
 */
package com.renvora.yuyuepaidui;

import java.io.Serializable;

public class singleTimeQuantum implements Serializable{
	public String id = "";
	public String datetime = "";
	public String sums = "";
}
