/*
 * Static accessors for a list of string maps and a total counter: the getters always return 0 or
 * null and the setters ignore their argument.
 */
package com.galvovex.changannet.adapter;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class DataAdapter {

	public static int getTotalCounter() {
		return 0;
	}

	public static ArrayList<HashMap<String, String>> getDataList() {
		return null;
	}

	public static void setDataList(ArrayList<HashMap<String, String>> list) {
	}

	public static void setTotalCounter(int counter) {
	}

}
