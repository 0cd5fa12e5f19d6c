// Stand-in for the feedback service (com.umeng.fb) for running the app on this host.
package com.umeng.fb.model;

/**
 * Stand-in for one message of a feedback conversation (Umeng feedback SDK).
 */
public class Reply {

	public static final String TYPE_USER_REPLY = "user_reply";

	/** Time of writing, epoch milliseconds. */
	public long created_at;
	/** TYPE_USER_REPLY, or "dev_reply" for a developer's reply. */
	public String type;
	public String content;
	/** True once a sync has handed this user reply over. */
	public boolean sent;

	public Reply(long created_at, String type, String content, boolean sent) {
		this.created_at = created_at;
		this.type = type;
		this.content = content;
		this.sent = sent;
	}
}
