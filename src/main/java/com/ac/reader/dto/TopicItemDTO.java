/*
 * A plain bean for one list row that the topic adapters and UserProfileListActivity read. All
 * boxed fields start null. tagList starts as an empty list and has no setter, so tags are added
 * through the list returned by getTagList.
 */
package com.ac.reader.dto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One row of a topic list (room, tag, trend, search, feed). commentNo is text: the comment a search or
 * feed row points at.
 */
public class TopicItemDTO {
	
	private Integer topicId;
	private String title;
	private String descTopic;
	/**
	 * Text, so an absent comment can be null or blank. UserProfileListActivity checks isNotBlank
	 * before adding /comment<no> to the topic url.
	 */
	private String commentNo;
	private String author;
	private Integer comments;
	private Integer votes;
	private Date updateTime;
	/**
	 * Created with the object, so getTagList never returns null and callers can add to it
	 * directly.
	 */
	private List<TagDTO> tagList = new ArrayList<TagDTO>();
	/**
	 * A primitive that reads false until set.
	 */
	private boolean tagIn;
	private Integer topicType;
	
	public Integer getTopicId() {
		return topicId;
	}

	public void setTopicId(Integer topicId) {
		this.topicId = topicId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescTopic() {
		return descTopic;
	}

	public void setDescTopic(String descTopic) {
		this.descTopic = descTopic;
	}

	public String getCommentNo() {
		return commentNo;
	}

	public void setCommentNo(String commentNo) {
		this.commentNo = commentNo;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public Integer getComments() {
		return comments;
	}

	public void setComments(Integer comments) {
		this.comments = comments;
	}

	public Integer getVotes() {
		return votes;
	}

	public void setVotes(Integer votes) {
		this.votes = votes;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public List<TagDTO> getTagList() {
		return tagList;
	}

	public boolean isTagIn() {
		return tagIn;
	}

	public void setTagIn(boolean tagIn) {
		this.tagIn = tagIn;
	}

	public Integer getTopicType() {
		return topicType;
	}

	public void setTopicType(Integer topicType) {
		this.topicType = topicType;
	}
}
