/*
 * A plain mutable bean for one row of a topic's thread, with no checks in its getters or setters.
 * Every object field starts null and hasSubComment starts false. Replies are nested as more
 * CommentDTO objects in replyList, so a comment and its replies share one type and the same
 * fields.
 */
package com.ac.reader.dto;

import java.util.List;

/**
 * The topic itself (first row of a topic) or one comment or reply. replyList holds replies that came
 * with the comment; hasSubComment marks a row after which more replies can be fetched.
 */
public class CommentDTO {
	
	private Integer id;
	private Integer topicId;
	/**
	 * An Integer here, unlike the text commentNo of TopicItemDTO, so a value taken from a url must
	 * be parsed before it is stored.
	 */
	private Integer commentNo;
	private String title;
	private String message;
	/**
	 * The author, which is null until set. Code that reads the name must check for null first.
	 */
	private UserDTO userDTO;
	private Integer type;
	private String createdTime;
	/**
	 * May disagree with replyList's size, since nothing ties the two together. It is null, not
	 * zero, when unset.
	 */
	private Integer replyCount;
	/**
	 * Null until set, not empty. Each element is itself a CommentDTO, so its own replyList can
	 * also be filled.
	 */
	private List<CommentDTO> replyList;
	/**
	 * A primitive, so it reads false when never set. Its getter is named isHasSubComment after the
	 * bean rule for booleans.
	 */
	private boolean hasSubComment;
	private String refReply;
	/**
	 * Text, while replyId is an Integer, so the two cannot be compared without a conversion.
	 */
	private String refReplyId;
	private Integer replyId;
	private Integer replyNo;
	private String emotionType;
	/**
	 * Like the other counters, this is a boxed Integer that stays null until set, so unboxing it
	 * unchecked throws a NullPointerException.
	 */
	private Integer voteCount;
	private Integer emoCount;
	
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getTopicId() {
		return topicId;
	}

	public void setTopicId(Integer topicId) {
		this.topicId = topicId;
	}

	public Integer getCommentNo() {
		return commentNo;
	}

	public void setCommentNo(Integer commentNo) {
		this.commentNo = commentNo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public UserDTO getUserDTO() {
		return userDTO;
	}

	public void setUserDTO(UserDTO userDTO) {
		this.userDTO = userDTO;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public Integer getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(Integer replyCount) {
		this.replyCount = replyCount;
	}

	public List<CommentDTO> getReplyList() {
		return replyList;
	}

	public void setReplyList(List<CommentDTO> replyList) {
		this.replyList = replyList;
	}

	public boolean isHasSubComment() {
		return hasSubComment;
	}

	public void setHasSubComment(boolean hasSubComment) {
		this.hasSubComment = hasSubComment;
	}

	public String getRefReply() {
		return refReply;
	}

	public void setRefReply(String refReply) {
		this.refReply = refReply;
	}

	public String getRefReplyId() {
		return refReplyId;
	}

	public void setRefReplyId(String refReplyId) {
		this.refReplyId = refReplyId;
	}

	public Integer getReplyId() {
		return replyId;
	}

	public void setReplyId(Integer replyId) {
		this.replyId = replyId;
	}

	public Integer getReplyNo() {
		return replyNo;
	}

	public void setReplyNo(Integer replyNo) {
		this.replyNo = replyNo;
	}

	public String getEmotionType() {
		return emotionType;
	}

	public void setEmotionType(String emotionType) {
		this.emotionType = emotionType;
	}

	public Integer getVoteCount() {
		return voteCount;
	}

	public void setVoteCount(Integer voteCount) {
		this.voteCount = voteCount;
	}

	public Integer getEmoCount() {
		return emoCount;
	}

	public void setEmoCount(Integer emoCount) {
		this.emoCount = emoCount;
	}
}
