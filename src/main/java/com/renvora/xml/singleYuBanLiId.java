package com.renvora.xml;

import java.io.Serializable;

/**
 * The id of the application that getYuanBanLiId created or updated.
 */
public class singleYuBanLiId implements Serializable{

	private static final long serialVersionUID = 1L;
	public String new_YuBanLiId = "";
}
