/*
 * Carries the results of a comment fetch: a count, paging data and an untyped comment list that
 * starts empty, so getCommentList returns an empty list rather than null until a setter replaces
 * it.
 */
package com.ac.reader.dto;

import java.util.ArrayList;
import java.util.List;

public class CommentResponseDTO {
	
	private Integer count;
	private PagingDTO pagingDTO;
	private List commentList = new ArrayList();
	
	public CommentResponseDTO() {
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public PagingDTO getPagingDTO() {
		return pagingDTO;
	}

	public void setPagingDTO(PagingDTO pagingDTO) {
		this.pagingDTO = pagingDTO;
	}

	public List getCommentList() {
		return commentList;
	}

	public void setCommentList(List commentList) {
		this.commentList = commentList;
	}
	
}
