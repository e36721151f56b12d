package com.ac.reader.activity.samgee;

/**
 * The topics the member commented on (url /profile/me/ajax_my_comment) or bookmarked
 * (/profile/me/ajax_my_bookmarks): the same screen as the member's own topics.
 */
public class PantipMyCommentListActivity extends PantipMykratooListActivity {
}
