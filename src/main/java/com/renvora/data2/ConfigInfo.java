/*
 * Holds the process-wide area list, which is null until some code assigns it.
 */
package com.renvora.data2;

import com.renvora.xml.single_area_data;

import java.util.ArrayList;

public class ConfigInfo
{
	public static ArrayList<single_area_data> gArealists = null;

}
