/*
 * Serializable response carrying a version number and a list of papers, each with an id, name,
 * code and two icon strings. The history screen builds one tab and one pager page per Paper and
 * passes each page that paper's id and code.
 */
package com.galvovex.changannet.digital.epaperhistory.bean;

import java.io.Serializable;
import java.util.List;

public class EPaperResponse implements Serializable{
	public long version;
    public List<Paper> papers;
	
    public class Paper implements Serializable{
    	public long id;
    	public String name;
    	public String code;
    	public String iconSmall;
    	public String iconBig;
		@Override
		public String toString() {
			return "Paper{" +
					"id=" + id +
					", name='" + name + '\'' +
					", code='" + code + '\'' +
					", iconSmall='" + iconSmall + '\'' +
					", iconBig='" + iconBig + '\'' +
					'}';
		}
	}

}
