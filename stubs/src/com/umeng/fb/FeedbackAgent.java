// Stand-in for the feedback service (com.umeng.fb) for running the app on this host.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

/**
 * Stand-in for the feedback service's entry point (Umeng feedback SDK). There is no server: the
 * conversation is kept on the phone, see Conversation.
 */
public class FeedbackAgent {

	private Context mContext;

	public FeedbackAgent(Context context) {
		mContext = context;
	}

	/** The phone's one conversation, as last saved. */
	public Conversation getDefaultConversation() {
		return new Conversation(mContext);
	}
}
