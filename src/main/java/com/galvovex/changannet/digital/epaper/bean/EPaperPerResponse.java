/*
 * Carries one article's fields as plain strings. PaperLayoutFragment matches a tapped hot area
 * against fileId, then passes fileId, contentUrl, shareUrl, articleType and pic0 to the article
 * screen.
 */
package com.galvovex.changannet.digital.epaper.bean;

import java.io.Serializable;

public class EPaperPerResponse implements Serializable {
    public String contentUrl;
    /**
     * This must parse as an int when the article is opened, or Integer.parseInt throws
     * NumberFormatException.
     */
    public String fileId;  //articleid
    public String pic0;
    public String pic1;
    public String publishtime;
    public String title;
    public String version;
    public String layout;
    public String countDiscuss; //评论数量
    public String countShare; //分享数量
    public String countClick; //访问数量
    public String countPraise; //点赞数量
    public String tag; //标签名
    public String attAbstract;
    public String countClickInitial; 	//初始化访问量
    public String shareUrl;
    public String articleType;
    public String layoutId;
}
