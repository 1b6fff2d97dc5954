/*
 * Holds one business group's queue figures as strings; it is Serializable so yewulistActivity can
 * put a list of them in an Intent extra.
 */
package com.renvora.yuyuepaidui;

import java.io.Serializable;

public class singledata implements Serializable {
	private static final long serialVersionUID = -1L;
	public String id;
	public String daima;
	public String pingjundengdaishichang;
	public String pingjunbanlishichang;
	public String dengdairenshu;
	public String yewufenzuid;
	public String yewufenzuname;
	public String name;
}
