/*
 * One video list entry together with its download state. It is Serializable so the whole list can
 * go into an Intent, and toString gives its Gson JSON. getLocalpath derives the local file from
 * url under Constant.SD_PATH. getStatusText and getButtonImage turn the status code into a label
 * and a system icon, so both stay in step with setStatus.
 */
package com.cyvaro.bean;

import com.cyvaro.utils.Constant;
import com.google.gson.Gson;
import java.io.File;
import java.io.Serializable;

/**
 * 视频列表项及其下载状态，整表放入 Intent（"VideoListInfo"），下载广播带着它（"extra_app_info"）
 */
public class VideoInfoBean implements Serializable {
	private String id; // RowId
	private String name; // 标题
	private String image; // 封面
	/**
	 * The local file name is also derived from this address by getLocalpath, so changing it moves
	 * the expected file.
	 */
	private String url; // 视频地址，也是下载的 tag
	private String share_url; // 分享地址
	private String newsid; // NewsId
	private String videoSize; // 视频大小
	private String videoTime; // 时长
	private String content; // 摘要
	/**
	 * getStatusText and getButtonImage read this code. Any value outside 1 to 6 is treated like 0
	 * in both.
	 */
	private int status; // 下载状态：0未下载 1连接中 2连接错误 3下载中 4暂停 5下载错误 6完成
	/**
	 * A percentage, with no clamping to 0..100 in this class.
	 */
	private int progress; // 下载进度（百分比）
	private String downloadPerSize; // 已下载/总大小
	/**
	 * Lets an entry from a filtered or downloaded list be matched back to its place in the full
	 * video list.
	 */
	private int downIndex; // 在全部视频中的位置

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getNewsid() {
		return newsid;
	}

	public void setNewsid(String newsid) {
		this.newsid = newsid;
	}

	public String getVideoSize() {
		return videoSize;
	}

	public void setVideoSize(String videoSize) {
		this.videoSize = videoSize;
	}

	public String getVideoTime() {
		return videoTime;
	}

	public void setVideoTime(String videoTime) {
		this.videoTime = videoTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getDownloadPerSize() {
		return downloadPerSize;
	}

	public void setDownloadPerSize(String downloadPerSize) {
		this.downloadPerSize = downloadPerSize;
	}

	public int getDownIndex() {
		return downIndex;
	}

	public void setDownIndex(int downIndex) {
		this.downIndex = downIndex;
	}

	/**
	 * 下载到本地的文件：Constant.SD_PATH 下，文件名为视频地址的最后一段（去掉参数）
	 */
	public String getLocalpath() {
		// The regex drops everything from the first ? or # onward. A null url becomes "".
		String path = url == null ? "" : url.replaceAll("[?#].*$", "");
		// The name is what follows the last '/'. "v/a/lesson1.mp4?t=5" gives "lesson1.mp4". With
		// no slash, lastIndexOf gives -1 and +1 = 0, so the whole string is used. A null url gives
		// an empty name, and the result is the SD_PATH directory itself.
		return new File(Constant.SD_PATH, path.substring(path.lastIndexOf('/') + 1)).getAbsolutePath();
	}

	public String getStatusText() {
		// Code 0 and any unknown code fall to the default and read as not downloaded.
		switch (status) {
		case 1:
			return "连接中";
		case 2:
			return "连接错误";
		case 3:
			return "下载中";
		case 4:
			return "已暂停";
		case 5:
			return "下载错误";
		case 6:
			return "已完成";
		default:
			return "未下载";
		}
	}

	/**
	 * 下载按钮的图片：下载中可暂停，完成可播放，其余可下载
	 */
	public int getButtonImage() {
		// Connecting (1) and downloading (3) both show pause. Connection error, paused and
		// download error fall to the download icon, the same as not yet downloaded, so those
		// entries offer a fresh start.
		switch (status) {
		case 1:
		case 3:
			return android.R.drawable.ic_media_pause;
		case 6:
			return android.R.drawable.ic_media_play;
		default:
			return android.R.drawable.stat_sys_download;
		}
	}

	@Override
	public String toString() {
		// Gson writes every non-transient field, so the JSON carries the current status, progress
		// and downIndex along with the video data.
		return new Gson().toJson(this);
	}
}
