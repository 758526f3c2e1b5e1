/*
 * Public mutable fields describe one package download; getFinished judges completion from the two
 * byte counts only, without reading downloadState.
 */
package com.galvovex.changannet.bean;

/**
 * 一期电子报数据包的下载信息
 */
public class PdfDownloadListInfo {

	/** 下载状态：2下载中，3暂停/等待，5已完成 */
	public int downloadState;
	/** 数据包地址 */
	public String dataPackageURL;
	/** 数据包大小(字节) */
	public int dataPackageSize;
	/** 已下载的字节数 */
	public int downloadedFileSize;

	/**
	 * 数据包是否已下载完
	 */
	public boolean getFinished() {
		// A size of 0 always counts as unfinished. A size of 1000 counts as finished once 1000 or
		// more bytes are done.
		return dataPackageSize > 0 && downloadedFileSize >= dataPackageSize;
	}

}
