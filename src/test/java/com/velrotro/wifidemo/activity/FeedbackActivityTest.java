/*
 * Tests the feedback chat screen, which is backed by the FeedbackAgent default conversation. A
 * sent message is trimmed, listed after earlier replies, marked sent and kept for a new activity,
 * while blank input adds nothing. send types the text, clicks send and returns the reply list.
 * stored reads the conversation back through a new FeedbackAgent, which is how the tests see what
 * was saved.
 */
package com.velrotro.wifidemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Reply;
import com.velrotro.wifidemo.Phone;
import com.velrotro.wifidemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	private Context app = RuntimeEnvironment.getApplication();

	private ListView send(FeedbackActivity activity, String text) {
		EditText input = (EditText) activity.findViewById(R.id.fb_send_content);
		input.setText(text);
		activity.findViewById(R.id.fb_send_btn).performClick();
		// The input is cleared on every send click, blank text included.
		assertEquals("", input.getText().toString());
		Phone.idle();
		return (ListView) activity.findViewById(R.id.fb_reply_list);
	}

	private List<Reply> stored() {
		return new FeedbackAgent(app).getDefaultConversation().getReplyList();
	}

	@Test
	public void aMessageIsListedSyncedAndKept() {
		// Seeds the saved conversation with one developer reply before the activity starts, so the
		// list begins with one row. commit writes synchronously, so the reply is stored before the
		// build.
		app.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE).edit().putString("default_conversation",
				"[{\"created_at\":0,\"type\":\"dev_reply\",\"content\":\"Hi\",\"sent\":true}]").commit();
		ActivityController<FeedbackActivity> first = Robolectric.buildActivity(FeedbackActivity.class).setup();
		ListView list = send(first.get(), "  It works  ");
		// Two rows: the seeded developer reply and the sent message.
		assertEquals(2, list.getAdapter().getCount());
		View dev = list.getAdapter().getView(0, null, list);
		// A developer reply shows the left bubble. The user's own row hides it and shows the right
		// one, with the surrounding spaces trimmed.
		assertEquals(View.VISIBLE, dev.findViewById(R.id.fb_reply_item_left).getVisibility());
		View mine = list.getAdapter().getView(1, null, list);
		assertEquals(View.GONE, mine.findViewById(R.id.fb_reply_item_left).getVisibility());
		assertEquals("It works", ((TextView) mine.findViewById(R.id.fb_reply_item_right)).getText().toString());
		// The time is shown as four two-digit groups in the form dd-dd dd:dd.
		assertTrue(((TextView) mine.findViewById(R.id.tvTime)).getText().toString()
				.matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		// Index 1 of the stored list is the new message, which is flagged as sent.
		assertTrue(stored().get(1).sent);

		// The first activity is torn down before a second one is built, and the second reads the
		// same two rows from storage.
		first.pause().stop().destroy();
		FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		assertEquals(2, ((ListView) again.findViewById(R.id.fb_reply_list)).getAdapter().getCount());
		// Back starts SetUpActivity and finishes the feedback screen.
		again.onBackPressed();
		Phone.next(again, SetUpActivity.class);
		assertTrue(again.isFinishing());
	}

	@Test
	public void emptyFeedbackIsIgnored() {
		FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		assertEquals(0, send(activity, "   ").getAdapter().getCount());
		assertEquals(0, stored().size());
	}
}
