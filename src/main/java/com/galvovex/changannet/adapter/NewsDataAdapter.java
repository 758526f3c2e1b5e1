/*
 * Holds a process-wide counter and a list of string maps as static fields, shared by every user of
 * the class.
 */
package com.galvovex.changannet.adapter;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsDataAdapter extends DataAdapter{
		public static int totalCounter = 0;
		public static ArrayList<HashMap<String, String>> dataList= new ArrayList<HashMap<String, String>>(); 
}
