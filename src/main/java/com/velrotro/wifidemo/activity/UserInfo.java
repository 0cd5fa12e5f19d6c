/*
 * Lets a signed-in user edit profile fields and move the account to a new phone number or email
 * through XPGWifiSDK. onCreate reads the saved token, registers the SDK listener and asks for an
 * image captcha. On the phone path, a correct captcha triggers an SMS code request and a 60-second
 * retry countdown, and changuser then submits the profile with that SMS code. SDK callbacks only
 * store results in fields and post message codes to the handler, which makes every UI change:
 * progress and captcha dialogs, toasts, section visibility and countdown text. The tokenSave and
 * imageId from the latest captcha are what verifyImageCode sends with each SMS request.
 */
package com.velrotro.wifidemo.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrotro.wifidemo.GizwitsErrorMsg;
import com.velrotro.wifidemo.R;
import com.velrotro.wifidemo.dialog.GetCaptchaCodeDialog;
import com.velrotro.wifidemo.setting.SettingManager;
import com.velrotro.wifidemo.utils.DateTimePickDialogUtil;
import com.xtremeprog.xpgconnect.XPGUserInfo;
import com.xtremeprog.xpgconnect.XPGWifiSDK;
import com.xtremeprog.xpgconnect.XPGWifiSDKListener;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserInfo extends BaseActivity {
	private EditText username, number, address, birthday, remark,
			etVerifyCode, etImageCode;
	private RadioGroup myGroup, people;
	private RadioButton men, women, phoneuser, mailuser;
	private XPGWifiSDK.XPGUserGenderType gender;
	/**
	 * Message codes for the shared handler; they must stay distinct from every other code in its
	 * switch.
	 */
	protected static final int SUCCESS = 1223123;
	protected static final int ERROR = 123456;
	private String infoAddress, email, phone, infoBirthday, infoRemark, infoUsername;
	/**
	 * initEndDateTime is the value the birthday picker opens with.
	 */
	private String token, initStartDateTime="2013年9月3日 14:44", initEndDateTime="2014年8月23日 17:44";
	protected static final int SHOW_INFO = 10200;
	/**
	 * Filled by each successful didGetCaptchaCode and replaced by the next one; they stay empty
	 * until the first captcha arrives.
	 */
	private String tokenSave = "", imageId = "", imageURL = "";
	private ProgressDialog dialog;
	/**
	 * Set by the get-code click and reused by the captcha dialog's confirm and by the step-two
	 * label, so all three use the same number.
	 */
	private String phoneNum = "";
	private TextView tvPhoneNum;
	private Button btnChangeImageCode, getcode, btnTryAgain;
	private WebView wvImage;
	private GetCaptchaCodeDialog captchaCodeDialog;
	private RelativeLayout rlImageCode;
	private RelativeLayout rlStep2Tips;
	private RelativeLayout rlEnterPhoneCode;
	/**
	 * Countdown state: each TIMER message shows secondleft and decrements it, and the timer is
	 * cancelled and nulled once it reaches zero.
	 */
	private Timer timer;
	private int secondleft = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setuserinfo);
		SettingManager manager = new SettingManager(UserInfo.this);
		token = manager.getToken();
		// The listener field is built during construction, so it is non-null here, and it must be
		// set before getImageCode so that didGetCaptchaCode reaches this screen.
		mCenter.getXPGWifiSDKInstance().setListener(listener);
		initview();
		// Opens in the phone flow, with the captcha row and get-code button visible and a first
		// captcha already requested.
		rlImageCode.setVisibility(View.VISIBLE);
		getcode.setVisibility(View.VISIBLE);
		getImageCode();
	}

	private void initview() {
		rlStep2Tips = (RelativeLayout) findViewById(R.id.rlStep2Tips);
		rlEnterPhoneCode = (RelativeLayout) findViewById(R.id.rlEnterPhoneCode);
		etVerifyCode = (EditText) findViewById(R.id.etVerifyCode);
		remark = (EditText) findViewById(R.id.remark);
		number = (EditText) findViewById(R.id.number);
		myGroup = (RadioGroup) findViewById(R.id.mygroup);
		people = (RadioGroup) findViewById(R.id.people);
		phoneuser = (RadioButton) findViewById(R.id.phoneuser);
		mailuser = (RadioButton) findViewById(R.id.mailuser);
		men = (RadioButton) findViewById(R.id.men);
		women = (RadioButton) findViewById(R.id.women);
		address = (EditText) findViewById(R.id.address);
		username = (EditText) findViewById(R.id.username);
		birthday = (EditText) findViewById(R.id.birthday);
		// With TYPE_NULL no keyboard appears, so the birthday is entered only through the date
		// picker opened on click.
		birthday.setInputType(InputType.TYPE_NULL);
		tvPhoneNum = (TextView) findViewById(R.id.tvPhoneNum);
		btnChangeImageCode = (Button) findViewById(R.id.btnChangeImageCode);
		wvImage = (WebView) findViewById(R.id.wvImage);
		btnTryAgain = (Button) findViewById(R.id.btnTryAgain);
		etImageCode = (EditText) findViewById(R.id.etImageCode);

		wvImage.setHorizontalScrollBarEnabled(false);// 水平不显示小方块
		wvImage.setVerticalScrollBarEnabled(false);// 垂直不显示小方块

		rlImageCode = (RelativeLayout) findViewById(R.id.rlImageCode);
		getcode = (Button) findViewById(R.id.getcode);
		// A single non-cancelable progress dialog is reused for every SMS request; only the
		// handler closes it, on a result or on TIME_OUT.
		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.please_wait));
		dialog.setCancelable(false);

		captchaCodeDialog = new GetCaptchaCodeDialog(this);
		captchaCodeDialog
				.setDialogOnClickListener(new GetCaptchaCodeDialog.DialogOnClickListener() {

					@Override
					public void onConfirmClick(String checkNum) {
						// An empty entry only shows a toast; otherwise the code is checked against
						// the number stored by the last get-code click.
						if (checkNum.length() == 0) {
							Toast.makeText(
									UserInfo.this,
									UserInfo.this.getResources().getString(
											R.string.enter_checknum),
									Toast.LENGTH_SHORT).show();
						} else {
							verifyImageCode(phoneNum, checkNum);
						}
					}

					@Override
					public void onChangeClick() {
						getImageCode();
					}
				});
		// Runs after all views are bound, because the listeners read those fields.
		setChecked();
	}

	private void setChecked() {
		myGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Switching to phone restarts at step one: the captcha and get-code rows
						// show, and the step-two tips and SMS entry hide.
						if (checkedId == phoneuser.getId()) {
							phoneuser.setChecked(true);
							rlImageCode.setVisibility(View.VISIBLE);
							getcode.setVisibility(View.VISIBLE);
							number.setHint("请输入要换的手机号");
							rlStep2Tips.setVisibility(View.GONE);
							rlEnterPhoneCode.setVisibility(View.GONE);
							mailuser.setChecked(false);
						}
						// The email path hides every phone-only row, since changuser sends no code
						// for an email account.
						if (checkedId == mailuser.getId()) {
							rlStep2Tips.setVisibility(View.GONE);
							rlEnterPhoneCode.setVisibility(View.GONE);
							phoneuser.setChecked(false);
							number.setHint("请输入要换的邮箱");
							getcode.setVisibility(View.GONE);
							rlImageCode.setVisibility(View.GONE);
							mailuser.setChecked(true);
						}
					}
				});
		people.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Setting both buttons explicitly keeps exactly one gender checked.
				if (checkedId == men.getId()) {
					men.setChecked(true);
					women.setChecked(false);
				}
				if (checkedId == women.getId()) {
					men.setChecked(false);
					women.setChecked(true);
				}
			}
		});

		btnChangeImageCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getImageCode();
			}
		});

		getcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phoneNum = number.getText().toString().trim();
				String imageCode = etImageCode.getText().toString().trim();
				// Accepts exactly 11 digits starting with 1: "12345678901" passes, while the
				// ten-digit "1234567890" fails on the length.
				String regExp = "^[1][0-9]{10}$";
				Pattern p = Pattern.compile(regExp);
				Matcher m = p.matcher(phoneNum);
				if (!m.find()) {
					Toast.makeText(
							UserInfo.this,
							UserInfo.this.getResources().getString(
									R.string.phone_not_correct),
							Toast.LENGTH_SHORT).show();
				} else if (imageCode.length() == 0) {
					Toast.makeText(
							UserInfo.this,
							UserInfo.this.getResources().getString(
									R.string.enter_checknum),
							Toast.LENGTH_SHORT).show();
				} else {
					verifyImageCode(phoneNum, imageCode);
				}

			}
		});

		// Opens the captcha dialog for a fresh SMS request; the button is disabled when a code is
		// sent and enabled again when the countdown ends.
		btnTryAgain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				captchaCodeDialog.show();
			}
		});

		birthday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						UserInfo.this, initEndDateTime);
				dateTimePicKDialog.dateTimePicKDialog(birthday);
			}
		});

	}

	/**
	 * Asynchronous: the result comes back through didGetCaptchaCode, and SHOW_IMAGE then displays
	 * it.
	 */
	private void getImageCode() {
		mCenter.getXPGWifiSDKInstance().getCaptchaCode(
				"YOUR_APP_ID");
	}

	/**
	 * Sends the typed captcha with the stored tokenSave and imageId to request an SMS code for
	 * phone. The outcome arrives as REQUEST_SEND_VERIFY_CODE, TOAST or TIME_OUT.
	 */
	private void verifyImageCode(String phone, String checkNum) {
		// Clearing the earlier timeout first leaves only one pending TIME_OUT, so a previous
		// request cannot end this one early.
		handler.removeMessages(TIME_OUT);
		dialog.show();
		handler.sendEmptyMessageDelayed(TIME_OUT, timeOut);
		if (captchaCodeDialog.isShowing()) {
			captchaCodeDialog.hideErrorTips();
		}
		mCenter.getXPGWifiSDKInstance().requestSendPhoneSMSCode(tokenSave,
				imageId, checkNum, phone);
	}

	/**
	 * All these codes share one switch with SUCCESS, ERROR and SHOW_INFO. timeOut is in
	 * milliseconds, so 60000 gives 60 s.
	 */
	private static final int REQUEST_SEND_VERIFY_CODE = 5;
	private static final int TIME_OUT = 3;
	private static final int TIMER = 2;
	private static final int SHOW_IMAGE = 4;
	private static final int TOAST = 0;
	private static final int timeOut = 60000;
	private static final int RESET_SUCCESS = 1;
	private static final int RESET_FAILED = 7;
	private XPGWifiSDKListener listener = new XPGWifiSDKListener() {
		@Override
		public void didChangeUserInfo(int error, String errorMessage) {
			Log.e("errorcode", errorMessage);
			Log.e("error", error + "");
			// SUCCESS is queued before finish(), and the handler still delivers it, so the toast
			// and the LoginActivity start come after this screen begins closing.
			if (error == 0) {
				handler.sendEmptyMessage(SUCCESS);
				finish();
			} else {
				Message msg = Message.obtain();
				msg.what = ERROR;
				// The toast text joins the SDK message, a label and the numeric code.
				msg.obj = errorMessage + "错误码" + error;
				handler.sendMessage(msg);
			}
		}

		@Override
		public void didGetUserInfo(int error, String errorMessage,
				XPGUserInfo userInfo) {
			Log.e("用户信息", userInfo.toString());
			// The values are kept in fields because the SHOW_INFO case builds its dialog from
			// them.
			infoAddress = userInfo.getAddress();
			infoBirthday = userInfo.getBirthday();
			email = userInfo.getEmail();
			gender = userInfo.getGender();
			phone = userInfo.getPhone();
			infoRemark = userInfo.getRemark();
			infoUsername = userInfo.getUsername();
			handler.sendEmptyMessage(SHOW_INFO);

		}

		@Override
		public void didGetCaptchaCode(int result, String describe, String token,
				String imageId, String imageURL) {
			// On failure nothing changes, so the previous token, id and image remain in use.
			if (result == 0) {
				tokenSave = token;
				UserInfo.this.imageId = imageId;
				UserInfo.this.imageURL = imageURL;
				Log.e("获取到的图片验证码", UserInfo.this.imageURL);
				handler.sendEmptyMessage(SHOW_IMAGE);
			}
		}

		@Override
		public void didRequestSendPhoneSMSCode(int result, String errorMessage) {
			if (result == 0) {
				handler.sendEmptyMessage(REQUEST_SEND_VERIFY_CODE);
			} else {
				// The failure text is looked up from the result code, and a new captcha is
				// requested so the next attempt sends fresh tokenSave and imageId.
				Message msg = handler.obtainMessage();
				msg.what = TOAST;
				msg.obj = GizwitsErrorMsg.getEqual(result).getDescript();
				handler.sendMessage(msg);
				getImageCode();
			}
		}



		@Override
		public void didChangeUserPassword(int error, String errorMessage) {
			if (error == 0) {
				handler.sendEmptyMessage(RESET_SUCCESS);
			} else {
				// Both TOAST and RESET_FAILED stop the timeout and close the progress dialog; only
				// TOAST shows the text.
				Message msg = handler.obtainMessage();
				msg.what = TOAST;
				msg.obj = GizwitsErrorMsg.getEqual(error).getDescript();
				handler.sendMessage(msg);
				handler.sendEmptyMessage(RESET_FAILED);
			}
		}
	};
	/**
	 * Created with the activity on the main thread, so every case runs on the UI thread; the Timer
	 * thread and the SDK callbacks reach views only through this handler.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case TOAST:
				handler.removeMessages(TIME_OUT);
				if (dialog.isShowing()) {
					dialog.cancel();
				}
				// Marks the open captcha dialog as wrong, so the user can retry without reopening
				// it.
				if (captchaCodeDialog.isShowing()) {
					captchaCodeDialog.showErrorTips();
				}
				Toast.makeText(UserInfo.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case ERROR:
				Toast.makeText(UserInfo.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;

			case RESET_SUCCESS:
				handler.removeMessages(TIME_OUT);
				if (dialog.isShowing()) {
					dialog.cancel();
				}
				Toast.makeText(UserInfo.this,
						getResources().getString(R.string.change_success),
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case RESET_FAILED:
				handler.removeMessages(TIME_OUT);
				if (dialog.isShowing()) {
					dialog.cancel();
				}
				break;
			// Fires 60 s after verifyImageCode unless a result case removed it first.
			case TIME_OUT:
				Toast.makeText(UserInfo.this,
						getString(R.string.action_time_out),
						Toast.LENGTH_SHORT).show();
				if (dialog.isShowing()) {
					dialog.cancel();
				}
				break;
			// The inline WebView and the captcha dialog both load the URL, so each shows the
			// current captcha.
			case SHOW_IMAGE:
				wvImage.loadUrl(imageURL);
				captchaCodeDialog.setImageURL(imageURL);
				break;
			case TIMER:
				// With secondleft starting at 60, ticks show 60 down to 1, the tick that shows 1
				// leaves 0, and the next tick, about 60 s after the start, stops the timer and
				// enables the retry button.
				if (secondleft <= 0) {
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					btnTryAgain.setEnabled(true);
					btnTryAgain.setText(getResources().getString(
							R.string.try_agian_now));
				} else {
					StringBuffer tip = new StringBuffer(getResources()
							.getString(R.string.try_agian));
					// The count is inserted after the template's first character.
					tip.insert(1, secondleft);
					btnTryAgain.setText(tip);
					secondleft--;
				}
				break;
			case REQUEST_SEND_VERIFY_CODE:
				handler.removeMessages(TIME_OUT);
				if (dialog.isShowing()) {
					dialog.cancel();
				}
				if (captchaCodeDialog.isShowing()) {
					captchaCodeDialog.cancel();
				}
				// Moves to step two: the number is shown, the SMS entry appears, the captcha row
				// hides, and retry stays disabled while the countdown restarts at 60.
				tvPhoneNum.setText(phoneNum);
				rlStep2Tips.setVisibility(View.VISIBLE);
				rlEnterPhoneCode.setVisibility(View.VISIBLE);
				getcode.setVisibility(View.GONE);
				rlImageCode.setVisibility(View.GONE);
				btnTryAgain.setEnabled(false);
				secondleft = 60;

				// The task runs on the Timer's own thread, starting at once and repeating every
				// 1000 ms. A countdown still running from an earlier request is stopped first.
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						handler.sendEmptyMessage(TIMER);
					}
				}, 0, 1000);
				break;
			// Phone, address, birthday and remark come from the last didGetUserInfo call.
			case SHOW_INFO:
				// A new dialog is built on each request, and its button only dismisses it.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						UserInfo.this);
				final AlertDialog infoDialog = builder.create();
				View showinfo = View.inflate(UserInfo.this,
						R.layout.activity_showinfo, null);
				EditText user = (EditText) showinfo.findViewById(R.id.user);
				user.setText(phone);
				EditText addr = (EditText) showinfo.findViewById(R.id.addr);
				addr.setText(infoAddress);
				EditText birth = (EditText) showinfo.findViewById(R.id.birth);
				birth.setText(infoBirthday);
				EditText rem = (EditText) showinfo.findViewById(R.id.rem);
				rem.setText(infoRemark);
				Button but = (Button) showinfo.findViewById(R.id.dismiss);
				but.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						infoDialog.dismiss();
					}
				});
				infoDialog.setView(showinfo);
				infoDialog.show();
				break;
			case SUCCESS:
				Toast.makeText(UserInfo.this, "修改成功！！！！", Toast.LENGTH_SHORT)
						.show();
				// Opens the login screen after a successful profile change.
				Intent intent = new Intent(UserInfo.this, LoginActivity.class);
				startActivity(intent);
				break;
			}
		};
	};

	/**
	 * Submits only when name, number, address, birthday and remark are all non-empty; for example,
	 * an empty remark just shows a toast. Gender is Male when men is checked and Female otherwise.
	 * A phone account also needs the SMS code, while an email account sends a null code. The
	 * result arrives in didChangeUserInfo.
	 */
	public void changuser(View v) {
		XPGUserInfo info = new XPGUserInfo();
		String name = username.getText().toString();
		String phonenumber = number.getText().toString();
		boolean isphone = phoneuser.isChecked();
		String addr = address.getText().toString();
		String birth = birthday.getText().toString();
		boolean ismen = men.isChecked();
		String mark = remark.getText().toString();
		String code = etVerifyCode.getText().toString();

		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phonenumber)
				&& !TextUtils.isEmpty(addr) && !TextUtils.isEmpty(birth)
				&& !TextUtils.isEmpty(mark)) {
			info.setAddress(addr);
			info.setBirthday(birth);
			if (ismen)
				info.setGender(XPGWifiSDK.XPGUserGenderType.Male);
			else
				info.setGender(XPGWifiSDK.XPGUserGenderType.Female);
			info.setName(name);
			info.setRemark(mark);
			if (isphone) {
				// A missing SMS code shows a toast and sends nothing.
				if(TextUtils.isEmpty(code)){
					Toast.makeText(this, "验证码没填写", Toast.LENGTH_LONG).show();
				}
				else {
				mCenter.getXPGWifiSDKInstance().changeUserInfo(token,
						phonenumber, code,
						XPGWifiSDK.XPGUserAccountType.Phone, info);
				}
			} else {
				mCenter.getXPGWifiSDKInstance().changeUserInfo(token,
						phonenumber, null,
						XPGWifiSDK.XPGUserAccountType.Email, info);
			}
		} else {
			Toast.makeText(this, "还有未完成选项", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed with a toast, so this key cannot leave the screen; other keys return
		// false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Toast.makeText(this, "请填写完成用户基本信息", Toast.LENGTH_LONG).show();
			return true;
		}
		return false;
	}

	// 返回上一个界面
	public void exit(View v) {
		finish();
	}

	/**
	 * Uses the token read in onCreate; the result arrives through didGetUserInfo, which opens the
	 * SHOW_INFO dialog.
	 */
	public void showuser(View v) {
		mCenter.getXPGWifiSDKInstance().getUserInfo(token);

	}

}
