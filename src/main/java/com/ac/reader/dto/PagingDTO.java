package com.ac.reader.dto;

/**
 * Where the comments of a topic stand: the last loaded page, the topic id and the topic type.
 */
public class PagingDTO {
	
	private Integer page;
	private Integer topicId;
	private Integer type;
	
	public Integer getPage() {
		return page;
	}

	public void setPage(Integer page) {
		this.page = page;
	}

	public Integer getTopicId() {
		return topicId;
	}

	public void setTopicId(Integer topicId) {
		this.topicId = topicId;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
