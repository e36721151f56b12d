/*
 * A plain name and id pair. userId is a Long, the same type UserProfileListActivity casts its
 * userId extra to.
 */
package com.ac.reader.dto;

/**
 * The author of a topic or comment.
 */
public class UserDTO {
	
	private String userName;
	private Long userId;
	
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}
}
