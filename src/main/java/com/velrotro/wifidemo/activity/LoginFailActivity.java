/*
 * Builds in code a vertical layout with the failure text and a login button.
 */
package com.velrotro.wifidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrotro.wifidemo.R;

/**
 * Says that the account login failed; its button opens LoginActivity.
 */
public class LoginFailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView tips = new TextView(this);
		tips.setText(R.string.login_user_fail);
		layout.addView(tips);

		Button login = new Button(this);
		login.setText(R.string.Login);
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This screen is not finished, so back from LoginActivity comes here again.
				startActivity(new Intent(LoginFailActivity.this, LoginActivity.class));
			}
		});
		layout.addView(login);
		setContentView(layout);
	}
}
