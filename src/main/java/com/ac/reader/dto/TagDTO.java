package com.ac.reader.dto;

/**
 * A tag of a topic. DTOUtils reads tagName by its getter name.
 */
public class TagDTO {
	
	private String tagName;
	private String tagUrl;
	
	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getTagUrl() {
		return tagUrl;
	}

	public void setTagUrl(String tagUrl) {
		this.tagUrl = tagUrl;
	}
}
