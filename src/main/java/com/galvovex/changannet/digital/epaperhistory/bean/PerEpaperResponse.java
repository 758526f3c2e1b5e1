/*
 * Response carrying a version and a list of EpaperData entries, each holding one date string;
 * toString nests each entry's own toString for logging.
 */
package com.galvovex.changannet.digital.epaperhistory.bean;

import java.util.List;

public class PerEpaperResponse{
	
	public long version;
    public List<EpaperData> dates;
	@Override
	public String toString() {
		return "PerEpaperResponse{" +
				"version=" + version +
				", dates=" + dates +
				'}';
	}

	public class EpaperData{
    	
    	public String date;

		@Override
		public String toString() {
			return "EpaperData{" +
					"date='" + date + '\'' +
					'}';
		}
	}
}
