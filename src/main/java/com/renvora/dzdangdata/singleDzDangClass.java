package com.renvora.dzdangdata;

import java.io.Serializable;

/**
 * One e-archive category of the category tree (getDzDangClass); CATEGORY_TYPE "2" marks a leaf
 * whose archive items are photographed.
 */
public class singleDzDangClass implements Serializable{

	private static final long serialVersionUID = 1L;
	public String CATEGORY_ID = "";
	public String CATEGORY_NAME = "";
	public String CATEGORY_TYPE = "";
	public String TREE_NODE = "";
	public String PARENT_TREE_NODE = "";
}
