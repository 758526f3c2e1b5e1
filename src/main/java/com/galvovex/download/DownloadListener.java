/*
 * Callback contract for the stages of one issue's download: start, size, pause, unzip, done,
 * error.
 */
package com.galvovex.download;

/**
 * 电子报下载过程的回调，参数为该期的issueMagguid
 */
public interface DownloadListener {
	void onDownloadBegin(String issueMagguid);

	void onDownloadSize(String issueMagguid);

	void onDownloadPause(String issueMagguid);

	void onUnZip(String issueMagguid);

	void onDownloadDone(String issueMagguid);

	void onDownloadError(String issueMagguid);
}
