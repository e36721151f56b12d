/*
 * Holds one audit record for a topic: its ids, header, link, creation date and three flags kept as
 * free strings with no allowed values set here. It has plain getters and setters. Nothing is
 * validated, and every field starts null.
 */
package com.ac.reader.dto;

import java.util.Date;

public class PantipAuditDTO {
	private Long auditId;
	private String topicId;
	private String topicHeader;
	private String historyFlag;
	private String bookMarkFlag;
	private String commentFlag;
	/**
	 * The getter and setter pass the same mutable Date instance through, so a caller that changes
	 * it also changes this record.
	 */
	private Date createDate;
	private String url;
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public Long getAuditId() {
		return auditId;
	}
	public void setAuditId(Long auditId) {
		this.auditId = auditId;
	}
	public String getTopicId() {
		return topicId;
	}
	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}
	public String getTopicHeader() {
		return topicHeader;
	}
	public void setTopicHeader(String topicHeader) {
		this.topicHeader = topicHeader;
	}
	public String getHistoryFlag() {
		return historyFlag;
	}
	public void setHistoryFlag(String historyFlag) {
		this.historyFlag = historyFlag;
	}
	public String getBookMarkFlag() {
		return bookMarkFlag;
	}
	public void setBookMarkFlag(String bookMarkFlag) {
		this.bookMarkFlag = bookMarkFlag;
	}
	public String getCommentFlag() {
		return commentFlag;
	}
	public void setCommentFlag(String commentFlag) {
		this.commentFlag = commentFlag;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	
}
