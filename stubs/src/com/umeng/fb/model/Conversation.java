// Stand-in for the feedback service (com.umeng.fb) for running the app on this host.
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the feedback conversation (Umeng feedback SDK). The replies are kept as JSON in the
 * SharedPreferences file "umeng_feedback" of the given context, so they survive the screen.
 * sync sends nothing anywhere: it marks the unsent user replies sent and answers on the main
 * looper; no developer replies ever come.
 */
public class Conversation {

	private static final String PREFS = "umeng_feedback";
	private static final String KEY = "default_conversation";

	private SharedPreferences mPrefs;
	private List<Reply> mReplies = new ArrayList<Reply>();
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public Conversation(Context context) {
		mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		load();
	}

	/** The live list, oldest first; addUserReply adds to this same list. */
	public List<Reply> getReplyList() {
		return mReplies;
	}

	public void addUserReply(String content) {
		mReplies.add(new Reply(System.currentTimeMillis(), Reply.TYPE_USER_REPLY, content, false));
		save();
	}

	public void sync(final SyncListener listener) {
		final List<Reply> sent = new ArrayList<Reply>();
		for (Reply reply : mReplies) {
			if (Reply.TYPE_USER_REPLY.equals(reply.type) && !reply.sent) {
				reply.sent = true;
				sent.add(reply);
			}
		}
		if (!sent.isEmpty()) {
			save();
		}
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				listener.onSendUserReply(sent);
				listener.onReceiveDevReply(new ArrayList<Reply>());
			}
		});
	}

	private void load() {
		try {
			JSONArray array = new JSONArray(mPrefs.getString(KEY, "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				mReplies.add(new Reply(o.getLong("created_at"), o.getString("type"),
						o.getString("content"), o.optBoolean("sent")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void save() {
		JSONArray array = new JSONArray();
		try {
			for (Reply reply : mReplies) {
				JSONObject o = new JSONObject();
				o.put("created_at", reply.created_at);
				o.put("type", reply.type);
				o.put("content", reply.content);
				o.put("sent", reply.sent);
				array.put(o);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mPrefs.edit().putString(KEY, array.toString()).commit();
	}
}
