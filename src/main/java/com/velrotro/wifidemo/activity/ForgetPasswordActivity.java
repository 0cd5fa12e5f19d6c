/*
 * Runs a two-step password reset by phone. Step 1 fetches an image captcha and sends the 11-digit
 * phone number and the typed image code to request an SMS code. Step 2 takes that SMS code and a
 * new password. SDK listener callbacks only post messages, and handleMessage makes every UI
 * change. Token, image id and phone number are saved in fields between the steps, and each request
 * shows a blocking progress dialog with a 60-second TIME_OUT message armed.
 */
package com.velrotro.wifidemo.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrotro.wifidemo.GizwitsErrorMsg;
import com.velrotro.wifidemo.R;
import com.velrotro.wifidemo.dialog.GetCaptchaCodeDialog;
import com.velrotro.wifidemo.setting.SettingManager;
import com.xtremeprog.xpgconnect.XPGWifiSDKListener;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * uiNow keeps the visible step so onBackPressed can either go back a step or finish.
	 */
	private enum UI_STATE {
		STEP1, STEP2
	};

	private static final int TOAST = 0;
	private static final int RESET_SUCCESS = 1;
	private static final int TIMER = 2;
	private static final int TIME_OUT = 3;
	private static final int SHOW_IMAGE = 4;
	private static final int REQUEST_SEND_VERIFY_CODE = 5;
	private static final int RESET_FAILED = 7;

	private RelativeLayout rlStep1, rlStep2;
	private Button btnChangeImageCode, btnSendSmsCode, btnTryAgain,
			btnVerification;
	private EditText etPhone, etImageCode, etVerifyCode, etPassword,
			etPasswordConfirm;
	private TextView tvPhoneNum;

	private ProgressDialog dialog;
	private GetCaptchaCodeDialog captchaCodeDialog;

	private SettingManager setmanager;
	private UI_STATE uiNow;

	private String phoneNum = "";
	private String phoneCode = "";
	private String tokenSave = "";
	private String imageId = "";
	private String imageURL = "";

	/**
	 * Waiting limit in milliseconds for the SMS and reset requests; secondleft is the countdown
	 * before another SMS may be requested.
	 */
	private static final int timeOut = 60 * 1000;
	private WebView wvImage;
	private Timer timer;
	private int secondleft = 60;
	
	private XPGWifiSDKListener listener = new XPGWifiSDKListener() {

		@Override
		public void didGetCaptchaCode(int error, String errorMessage,
				String token, String imageCodeId, String imageUrl) {
			// Fields change only on success, so after a failed fetch the next SMS request still
			// sends the previous token and image id.
			if (error == 0) {
				tokenSave = token;
				imageId = imageCodeId;
				imageURL = imageUrl;

				// The WebView and captcha dialog are updated in handleMessage rather than in this
				// callback.
				handler.sendEmptyMessage(SHOW_IMAGE);
			}
		}

		@Override
		public void didRequestSendPhoneSMSCode(int error, String errorMessage) {
			if (error == 0) {
				handler.sendEmptyMessage(REQUEST_SEND_VERIFY_CODE);
			} else {
				Message msg = handler.obtainMessage();
				msg.what = TOAST;
				msg.obj = GizwitsErrorMsg.getEqual(error).getDescript();
				handler.sendMessage(msg);

				// A failed SMS request also fetches a fresh captcha, so the next attempt shows a
				// new image.
				getImageCode();
			}
		}

		@Override
		public void didChangeUserPassword(int error, String errorMessage) {
			if (error == 0) {
				handler.sendEmptyMessage(RESET_SUCCESS);
			} else {
				Message msg = handler.obtainMessage();
				msg.what = TOAST;
				msg.obj = GizwitsErrorMsg.getEqual(error).getDescript();
				handler.sendMessage(msg);
				
				// Queued after TOAST, so the error toast shows first and then the screen returns
				// to step 1, which also stops the countdown timer.
				handler.sendEmptyMessage(RESET_FAILED);
			}
		}
	};

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESET_SUCCESS:
				// Removes the armed timeout so a late TIME_OUT cannot show its toast after
				// success.
				handler.removeMessages(TIME_OUT);
				if (dialog.isShowing()) {
					dialog.cancel();
				}
				Toast.makeText(
						ForgetPasswordActivity.this,
						ForgetPasswordActivity.this.getResources().getString(
								R.string.change_success), Toast.LENGTH_SHORT)
						.show();

				ForgetPasswordActivity.this.finish();

				break;

			case TOAST:
				handler.removeMessages(TIME_OUT);
				if (dialog.isShowing()) {
					dialog.cancel();
				}
				// On the retry path the captcha dialog is still open, so the error is shown inside
				// it as well as in the toast.
				if (captchaCodeDialog.isShowing()) {
					captchaCodeDialog.showErrorTips();
				}
				Toast.makeText(ForgetPasswordActivity.this,
						(String) msg.obj, Toast.LENGTH_SHORT).show();
				break;

			case TIMER: {
				// The Timer posts TIMER every 1000 ms starting at once. With secondleft at 60,
				// ticks 1 to 60 show 60 down to 1, and tick 61 (about 60 s later) cancels the
				// timer and re-enables the button.
				if (secondleft <= 0) {
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					btnTryAgain.setEnabled(true);
					btnTryAgain.setText(ForgetPasswordActivity.this.getResources()
							.getString(R.string.try_agian_now));
				} else {
					// put the remaining seconds into the retry text
					StringBuffer str = new StringBuffer(
							ForgetPasswordActivity.this.getResources().getString(
									R.string.try_agian));
					// Inserts the count after the first character of the resource text;
					// StringBuffer.insert needs that text to be at least one character long.
					str.insert(1, secondleft);
					btnTryAgain.setText(str);
					secondleft--;
					
				}
				break;
			}
				
			// Timeout only closes the progress dialog and toasts; the step and any countdown stay
			// as they are.
			case TIME_OUT:
					Toast.makeText(ForgetPasswordActivity.this,
							ForgetPasswordActivity.this.getString(R.string.action_time_out),
							Toast.LENGTH_SHORT).show();
					if (dialog.isShowing()) {
						dialog.cancel();
					}
					break;
					
			case SHOW_IMAGE:

				// The same image URL goes to the page's WebView and to the captcha dialog so both
				// show the current captcha.
				wvImage.loadUrl(imageURL);
				captchaCodeDialog.setImageURL(imageURL);
				break;

			case REQUEST_SEND_VERIFY_CODE:
				handler.removeMessages(TIME_OUT);
				if (dialog.isShowing()) {
					dialog.cancel();
				}
				if (captchaCodeDialog.isShowing()) {
					captchaCodeDialog.cancel();
				}

				tvPhoneNum.setText(phoneNum);
				showStep(UI_STATE.STEP2);
				
				
				// Each successful SMS request restarts a full 60-second countdown with retry
				// disabled.
				btnTryAgain.setEnabled(false);
				secondleft = 60;
				timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						handler.sendEmptyMessage(TIMER);

					}
				}, 0, 1000);

				break;
			
			case RESET_FAILED:
				handler.removeMessages(TIME_OUT);
				if (dialog.isShowing()) {
					dialog.cancel();
				}
				// After a failed reset the user starts over from step 1.
				showStep(UI_STATE.STEP1);
				
				break;
			}
		}
	};

	private void showStep(UI_STATE state) {
		uiNow = state;
		switch (state) {
		case STEP1:
			rlStep1.setVisibility(View.VISIBLE);
			rlStep2.setVisibility(View.GONE);
			
			// Leaving step 2 stops the countdown, so no more TIMER messages are posted until a new
			// SMS request starts a new Timer.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			break;

		case STEP2:
			rlStep1.setVisibility(View.GONE);
			rlStep2.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setIcon(R.color.transparent);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(getResources().getString(R.string.title_activity_forget_password));

		// Registers the listener before getImageCode runs below, so the captcha result reaches
		// this screen.
		mCenter.getXPGWifiSDKInstance().setListener(listener);

		setmanager = new SettingManager(this);

		initView();
		initEvent();

		showStep(UI_STATE.STEP1);
		getImageCode();
	}

	private void initView() {

		rlStep1 = (RelativeLayout) findViewById(R.id.rlStep1);
		rlStep2 = (RelativeLayout) findViewById(R.id.rlStep2);

		etPhone = (EditText) findViewById(R.id.etPhone);
		etImageCode = (EditText) findViewById(R.id.etImageCode);
		etVerifyCode = (EditText) findViewById(R.id.etVerifyCode);
		etPassword = (EditText) findViewById(R.id.etPassword);
		etPasswordConfirm = (EditText) findViewById(R.id.etPasswordConfirm);

		btnChangeImageCode = (Button) findViewById(R.id.btnChangeImageCode);
		btnSendSmsCode = (Button) findViewById(R.id.btnSendSmsCode);
		btnTryAgain = (Button) findViewById(R.id.btnTryAgain);
		btnVerification = (Button) findViewById(R.id.btnVerification);

		wvImage = (WebView) findViewById(R.id.wvImage);

		tvPhoneNum = (TextView) findViewById(R.id.tvPhoneNum);

		wvImage.setHorizontalScrollBarEnabled(false);

		wvImage.setVerticalScrollBarEnabled(false);

		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.please_wait));
		// Not cancelable, so the dialog closes only through handler paths: success, error, failure
		// or timeout.
		dialog.setCancelable(false);

		captchaCodeDialog = new GetCaptchaCodeDialog(this);
		captchaCodeDialog
				.setDialogOnClickListener(new GetCaptchaCodeDialog.DialogOnClickListener() {

					@Override
					public void onConfirmClick(String imageCode) {
						// The retry dialog reuses the phoneNum saved in step 1; only its image
						// code is checked here.
						if (imageCode.length() == 0) {
							Toast.makeText(
									ForgetPasswordActivity.this,
									ForgetPasswordActivity.this.getResources()
											.getString(R.string.enter_checknum),
									Toast.LENGTH_SHORT).show();
						} else {
							verifyImageCode(phoneNum, imageCode);
						}
					}

					@Override
					public void onChangeClick() {
						getImageCode();
					}

				});
	}

	private void initEvent() {
		btnChangeImageCode.setOnClickListener(this);
		btnSendSmsCode.setOnClickListener(this);
		btnTryAgain.setOnClickListener(this);
		btnVerification.setOnClickListener(this);
	}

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
		// uiNow is always set, because onCreate calls showStep before any back press; from step 2,
		// back returns to step 1 instead of closing.
		switch (uiNow) {
		case STEP1:
			ForgetPasswordActivity.this.finish();
			break;
		case STEP2:
			showStep(UI_STATE.STEP1);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnChangeImageCode:
			getImageCode();
			break;
		case R.id.btnSendSmsCode:
			phoneNum = etPhone.getText().toString().trim();
			String imageCode = etImageCode.getText().toString().trim();

			// Only the length is checked: any 11 characters pass.
			if (phoneNum.length() != 11) {
				Toast.makeText(
						ForgetPasswordActivity.this,
						ForgetPasswordActivity.this.getResources().getString(
								R.string.phone_not_correct),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (imageCode.length() == 0) {
				Toast.makeText(
						ForgetPasswordActivity.this,
						ForgetPasswordActivity.this.getResources().getString(
								R.string.enter_checknum), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			verifyImageCode(phoneNum, imageCode);
			break;
		case R.id.btnTryAgain:
			// Retrying opens the captcha dialog, since a new SMS request needs a fresh image code.
			captchaCodeDialog.show();
			break;
		case R.id.btnVerification:
			String password = etPassword.getText().toString().trim();
			String passwordConfirm = etPasswordConfirm.getText().toString()
					.trim();
			phoneCode = etVerifyCode.getText().toString().trim();

			if (phoneCode.length() == 0) {
				Toast.makeText(
						ForgetPasswordActivity.this,
						ForgetPasswordActivity.this.getResources().getString(
								R.string.enter_checknum), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// The length is counted after trimming, and the trimmed text is what gets sent, so
			// leading and trailing spaces are never part of the password.
			if (password.length() < 6) {
				Toast.makeText(
						ForgetPasswordActivity.this,
						ForgetPasswordActivity.this.getResources().getString(
								R.string.pass_toosmall), Toast.LENGTH_SHORT)
						.show();
				return;
			}

			if (!password.equals(passwordConfirm)) {
				Toast.makeText(
						ForgetPasswordActivity.this,
						ForgetPasswordActivity.this.getResources().getString(
								R.string.pass_different), Toast.LENGTH_SHORT)
						.show();
				return;
			}

			resetPassword(password);
			break;
		}
	}

	private void getImageCode() {
		// Result arrives in didGetCaptchaCode.
		mCenter.getXPGWifiSDKInstance()
				.getCaptchaCode("YOUR_APP_ID");
	}

	private void verifyImageCode(String phone, String imageCode) {
		// Clears any earlier timeout before arming a new one, so a stale TIME_OUT cannot close
		// this request's dialog early.
		handler.removeMessages(TIME_OUT);
		dialog.show();
		handler.sendEmptyMessageDelayed(TIME_OUT, timeOut);
		if (captchaCodeDialog.isShowing()) {
			captchaCodeDialog.hideErrorTips();
		}
		// Sends the token and image id from the last successful captcha fetch together with the
		// typed code.
		mCenter.getXPGWifiSDKInstance().requestSendPhoneSMSCode(tokenSave,
				imageId, imageCode, phone);
	}

	private void resetPassword(String password) {
		handler.removeMessages(TIME_OUT);
		dialog.show();
		handler.sendEmptyMessageDelayed(TIME_OUT, timeOut);
		// Combines phoneNum from step 1 with phoneCode from step 2; the result arrives in
		// didChangeUserPassword.
		mCenter.getXPGWifiSDKInstance().changeUserPasswordByCode(phoneNum,
				phoneCode, password);
	}
}
