/*
 * Holds one issue's layout data as a serializable tree: a date and version, a list of pages, and
 * for each page its image and PDF addresses, hot areas keyed by article id, and its article list.
 */
package com.galvovex.changannet.digital.epaper.bean;

import java.io.Serializable;
import java.util.List;

public class EPaperLayoutResponse implements Serializable{
    public String date;
    public List<EpaperLayout> layouts;
    public long version;
    public class EpaperLayout implements Serializable {
        public String name;//名字
        /**
         * The width and height are strings; PaperLayoutFragment parses both with Float.parseFloat
         * to get the page's aspect ratio.
         */
        public String width;//图片尺寸
        public String height;//图片尺寸
        public int id;
        public String pdfUrl;//pdf版本地址
        public String picUrl;//图片地址
        public List<HotLayout> mapping;//热区集合
        public List<EPaperPerResponse> list;
    }
    public class HotLayout implements Serializable {
        public long articleID;
        public List<String> mapping;
    }
}
