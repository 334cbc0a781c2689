package com.ralrorix.download;

/**
 * SDK下载记录的替代实现：DownloadTask恢复任务时读取的字段。
 */
public class DownloadRecord {
	String url;
	String path;
	int downloadedSize;
	int totalSize;
	int state;
	String fileName;
	String info;
	int mode;
	String eTag;
}
