/*
 * Names six int codes, 0 to 5, for a document's download state; the class holds only these
 * constants.
 */
package com.selvirix.entity;

public class DocState {
    public static final int STATE_NONE = 0;//默认下载状态，SD卡中没有对应的文件
    public static final int STATE_DOWNLOADING = 1;//已经开始下载
    public static final int STATE_DOWNLOAD_PAUSE = 2;//暂停下载
    public static final int STATE_WAITING = 3;//等待下载
    public static final int STATE_DOWNLOADED_MIDDLE = 4;//下载完成，文件正在转换
    public static final int STATE_DOWNLOADED = 5;//下载完成，或本地文件存在
}
