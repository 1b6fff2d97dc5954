package com.renvora.xml;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One required document of a pre-handling business (getYuBanLiSubItems, getYuBanLiHisInfoXX
 * "layout"), with the form's state for it: checked, photos taken, committed, changed.
 */
public class singleYuBanLiSubItem implements Serializable{

	private static final long serialVersionUID = 1L;
	public String id = "";
	public String item_name = "";
	public String item_requires = "";
	public String item_type = "";
	public String item_downurl = "";
	public String parentid = "";

	public boolean bCheckFlag = false;//checked by the user
	public boolean bHasCommited = false;//sent to the server
	public boolean bHasChanged = false;//a photo was taken on this screen
	/**
	 * Photo file names (or addresses of uploaded ones); null until the first photo, and the
	 * screens create it then.
	 */
	public ArrayList<String> arrImages = null;
}
