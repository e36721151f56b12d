/*
 * Carries one page of a topic listing: totals, how many are shown, the ids of the first and last
 * topics, the login state and the topic items. It is a plain holder with no logic linking its
 * fields.
 */
package com.ac.reader.dto;

import java.util.ArrayList;
import java.util.List;

public class TopicResponseDTO {
	
	private Integer totalTopic;
	private Integer maxShow;
	/**
	 * firstId and lastId are strings while lastIdCurrentPage is an Integer; nothing here keeps
	 * them consistent, so callers must.
	 */
	private String firstId;
	private String lastId;
	private Integer lastIdCurrentPage;
	private Boolean loggedIn;
	private Integer countTopicShow;
	
	/**
	 * Starts as an empty list so items can be added without a null check; setTopicList may replace
	 * it, even with null.
	 */
	private List<TopicItemDTO> topicList = new ArrayList<TopicItemDTO>();
	
	public TopicResponseDTO() {
	}

	public Integer getLastIdCurrentPage() {
		return lastIdCurrentPage;
	}

	public String getFirstId() {
		return firstId;
	}

	
	public void setFirstId(String firstId) {
		this.firstId = firstId;
	}

	public String getLastId() {
		return lastId;
	}

	public void setLastId(String lastId) {
		this.lastId = lastId;
	}

	public void setLastIdCurrentPage(Integer lastIdCurrentPage) {
		this.lastIdCurrentPage = lastIdCurrentPage;
	}
	
	public Integer getCountTopicShow() {
		return countTopicShow;
	}

	public void setCountTopicShow(Integer countTopicShow) {
		this.countTopicShow = countTopicShow;
	}

	public Integer getTotalTopic() {
		return totalTopic;
	}

	public void setTotalTopic(Integer totalTopic) {
		this.totalTopic = totalTopic;
	}

	public Integer getMaxShow() {
		return maxShow;
	}

	public void setMaxShow(Integer maxShow) {
		this.maxShow = maxShow;
	}

	public Boolean getLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(Boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public List<TopicItemDTO> getTopicList() {
		return topicList;
	}

	public void setTopicList(List<TopicItemDTO> topicList) {
		this.topicList = topicList;
	}
	
}
