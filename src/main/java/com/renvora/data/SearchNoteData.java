package com.renvora.data;

import java.util.ArrayList;

/**
 * A note search: the search text and message class, and the found notes (title and page url)
 * in arrList, which is empty until results are added.
 */
public class SearchNoteData {

	public String strSearchCon = "";
	public String strMsgClass = "";

	public ArrayList<SearchNoteData> arrList = new ArrayList<SearchNoteData>();

	public String strTitle = "";
	public String strUrl = "";

	public SearchNoteData() {
	}
}
