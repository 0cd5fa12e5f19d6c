/*
 * Shows the user's feedback conversation in a list, lets them append replies, and polls for
 * developer replies while the screen is visible. onResume posts a LOOP message to mHandler; each
 * LOOP queues the next one two seconds later and calls sync(). Sync callbacks and the send button
 * post REFRESH, which reloads the adapter from the conversation's reply list inside handleMessage.
 * onPause removes the pending LOOP, which stops the polling.
 */
package com.velrotro.wifidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.velrotro.wifidemo.R;
import com.velrotro.wifidemo.adapter.ReplyAdapter;
import com.velrotro.wifidemo.utils.StringUtils;

import java.util.List;

public class FeedbackActivity extends BaseActivity {

	private ListView mListView;
	private Button sendBtn;
	private EditText inputEdit;

	private FeedbackAgent mAgent;
	private Conversation mComversation;
	private ReplyAdapter adapter;
	
	/**
	 * Message codes for mHandler; Loop_Time is the polling period in milliseconds (2000).
	 */
	private final int REFRESH = 1;
	private final int LOOP = 2;
	private final int Loop_Time = 2 * 1000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setIcon(R.color.transparent);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(getResources().getString(R.string.opinion_feedback));

		// Order matters: initData reads mComversation, set by initUmeng, and mListView, set by
		// initView.
		initView();
		initUmeng();
		initData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The LOOP is handled at once, so the first sync happens immediately and later ones follow
		// every 2000 ms.
		mHandler.sendEmptyMessage(LOOP);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Drops the queued LOOP so no sync runs while paused; the next onResume starts the cycle
		// again.
		mHandler.removeMessages(LOOP);
	}

	private void initView() {

		mListView = (ListView) findViewById(R.id.fb_reply_list);
		sendBtn = (Button) findViewById(R.id.fb_send_btn);
		inputEdit = (EditText) findViewById(R.id.fb_send_content);

		sendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String content = inputEdit.getText().toString().trim();
				// 使EditText清空内容
				inputEdit.getEditableText().clear();

				if ( !StringUtils.isEmpty(content) ) {
					// 友盟意见反馈 添加回复内容
					mComversation.addUserReply(content);
					// Refreshes right away so the user's own reply appears before the sync
					// finishes.
					mHandler.sendEmptyMessage(REFRESH);
					sync();
				}

			}
		});
	}

	private void initUmeng() {
		mAgent = new FeedbackAgent(this);
		// 获取会话
		mComversation = mAgent.getDefaultConversation();
	}

	private void initData() {
		adapter = new ReplyAdapter(this, mComversation.getReplyList());
		mListView.setAdapter(adapter);
		mListView.setSelection(130);
	}

	// 同步会话
	private void sync() {
		mComversation.sync(new SyncListener() {

			@Override
			public void onSendUserReply(List<Reply> replies) {
			}
			
			@Override
			public void onReceiveDevReply(List<Reply> replies) {
				// 有新回复，刷新列表
				if ( replies == null || replies.size() < 1 ) {
					return;
				}
				mHandler.sendEmptyMessage(REFRESH);
			}
		});
	}
	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				adapter.refleshList(mComversation.getReplyList());
				mListView.setSelection(130);
				break;
			case LOOP:
				// The next LOOP is queued before syncing, so the two-second cycle continues
				// whatever the sync result is.
				mHandler.sendEmptyMessageDelayed(LOOP, Loop_Time);
				sync();
				break;
			}
		};
	};
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();

			break;
		default:
			break;
		}
		return true;
	}
	
	@Override
	public void onBackPressed() {
		// Back, and the action bar home button that routes here, always opens SetUpActivity and
		// closes this screen.
		startActivity(new Intent(FeedbackActivity.this, SetUpActivity.class));
		finish();
	}
}
