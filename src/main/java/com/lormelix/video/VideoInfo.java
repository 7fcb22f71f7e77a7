/*
 * A plain holder that VideoProvider fills from one media store row.
 */
package com.lormelix.video;

/**
 * A video on the device, as the media store lists it.
 */
public class VideoInfo {
	private String title;
	private String path;
	/**
	 * As VideoProvider fills it, this is the DURATION column in milliseconds, and size is the SIZE
	 * column in bytes.
	 */
	private long duration;
	private long size;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}
}
