/*
 * Holds one notice record with a tick title, content title, text, time and row id, and is
 * Serializable so instances can be written to object streams.
 */
package com.velrotro.wifidemo.db;

import java.io.Serializable;
import java.sql.Date;

public class NoticeBean implements Serializable{

	/**
	 * Stays -1 for beans read back by NoticeDBService, which never sets it.
	 */
	private int id = -1;
	private String tickTitle = "";
	private String contentTitle = "";
	private String contentText = "";
	private Date NoticeTime;
	
	/**
	 * Leaves NoticeTime null, so set it before NoticeDBService.insertNotice, which calls getTime
	 * on it.
	 */
	public NoticeBean(){};
	
	public NoticeBean(String text){
		this.contentText = text;
		this.NoticeTime = new Date(System.currentTimeMillis());
	}
	
	public String getTickTitle() {
		return tickTitle;
	}
	public void setTickTitle(String tickTitle) {
		this.tickTitle = tickTitle;
	}
	public String getContentTitle() {
		return contentTitle;
	}
	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}
	public String getContentText() {
		return contentText;
	}
	public void setContentText(String contentText) {
		this.contentText = contentText;
	}
	public Date getNoticeTime() {
		return NoticeTime;
	}
	public void setNoticeTime(Date noticeTime) {
		NoticeTime = noticeTime;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
}
