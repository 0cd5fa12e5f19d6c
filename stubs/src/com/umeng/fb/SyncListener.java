// Stand-in for the feedback service (com.umeng.fb) for running the app on this host.
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

/**
 * Stand-in for the feedback service's sync callback (Umeng feedback SDK). Both calls come on the
 * main looper after Conversation.sync.
 */
public interface SyncListener {

	/** The user replies this sync sent; they are marked sent. */
	void onSendUserReply(List<Reply> replies);

	/** Developer replies received; always empty here, no developer replies come. */
	void onReceiveDevReply(List<Reply> replies);
}
