/*
 * Tests the deployment settings screen, which chooses between the common and a custom cloud domain
 * and edits the app id, secret and product pairs. Where a test needs a config, it first writes
 * appConfig.json to the app's files dir, reloading it through GosDeploy.readJSON where it must be
 * read before the screen starts. It then builds a fresh Deploymentactivity through start().
 * confirm() presses the confirm button and returns the newest dialog. That dialog is either a tip
 * naming the first wrong input, or the summary whose llSure applies the settings.
 */
package com.gizwits.setting;

import static com.velrotro.wifidemo.Phone.shown;
import static com.velrotro.wifidemo.Phone.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gizwits.opensource.appkit.CommonModule.GosDeploy;
import com.gizwits.opensource.appkit.DeviceModule.GosDeviceListActivity;
import com.gizwits.opensource.appkit.DeviceModule.GosMainActivity;
import com.velrotro.wifidemo.Phone;
import com.velrotro.wifidemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class DeploymentactivityTest {

	/**
	 * Both values are 32 characters long. confirmTellsWhatIsWrong shows that empty or shorter
	 * values are refused.
	 */
	private static final String ID = "0123456789abcdef0123456789abcdef";
	private static final String SECRET = "fedcba9876543210fedcba9876543210";

	private Context app = RuntimeEnvironment.getApplication();
	private ActivityController<Deploymentactivity> controller;

	private Deploymentactivity start() {
		// The controller is kept so a test can pause and resume the same screen.
		controller = Robolectric.buildActivity(Deploymentactivity.class, new Intent(app, Deploymentactivity.class)).setup();
		return controller.get();
	}

	/** The config file as the app keeps it, with the given app id, cloudService and productInfo. */
	private void config(String appId, String cloudService, String productInfo) throws Exception {
		FileWriter out = new FileWriter(new File(app.getFilesDir(), "appConfig.json"));
		// cloudService and productInfo are pasted in raw, so callers pass JSON text, such as "[]"
		// for no products.
		out.write("{\"appInfo\":{\"gizwitsInfo\":{\"appId\":\"" + appId + "\",\"appSecret\":\"" + SECRET + "\"},\"cloudService\":"
				+ cloudService + ",\"productInfo\":" + productInfo + "}}");
		out.close();
	}

	private String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** Confirms and returns the dialog that opens. */
	private Dialog confirm(Deploymentactivity a) {
		a.findViewById(R.id.btnConfrim).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void opensInTheModeOfTheConfiguredApiDomain() throws Exception {
		Deploymentactivity builtIn = start();
		// With no config written, common mode is selected (blurCirclr1), the custom panel is
		// hidden, and tvSave reads saved.
		assertTrue(shown(builtIn, R.id.blurCirclr1) && !shown(builtIn, R.id.llShowdeploy));
		assertEquals(app.getString(R.string.saved), text(builtIn.findViewById(R.id.tvSave)));

		config(ID, "{\"api\":\"api.example.com\",\"site\":\"site.example.com\"}", "[]");
		// Makes GosDeploy load the file written just above before the next screen starts.
		GosDeploy.readJSON();
		Deploymentactivity custom = start();
		assertTrue(shown(custom, R.id.blurCirclr2) && shown(custom, R.id.llShowdeploy));
		assertEquals("api.example.com", text(custom.findViewById(R.id.api)));
		assertEquals("site.example.com", text(custom.findViewById(R.id.siet)));
		// A custom domain leaves tvSave at no_set.
		assertEquals(app.getString(R.string.no_set), text(custom.findViewById(R.id.tvSave)));
	}

	@Test
	public void modeRowsSwitchTheModeAndTheCustomPanel() {
		Deploymentactivity a = start();
		// On an empty screen, llCustom toggles the panel: the first tap opens it and selects
		// custom mode, and the second closes it and falls back to common.
		a.findViewById(R.id.llCustom).performClick();
		assertTrue(shown(a, R.id.llShowdeploy) && shown(a, R.id.blurCirclr2));
		a.findViewById(R.id.llCustom).performClick();
		assertTrue(!shown(a, R.id.llShowdeploy) && shown(a, R.id.blurCirclr1));

		a.findViewById(R.id.llCustom).performClick();
		// Once a domain has been typed, closing the panel keeps custom selected. Only llCommon
		// goes back to common.
		type(a, R.id.api, "api.example.com");
		a.findViewById(R.id.llCustom).performClick();
		assertTrue(!shown(a, R.id.llShowdeploy) && shown(a, R.id.blurCirclr2));
		a.findViewById(R.id.llCommon).performClick();
		assertTrue(shown(a, R.id.blurCirclr1) && !shown(a, R.id.blurCirclr2));
	}

	@Test
	public void aKeptProductPairShowsSaved() throws Exception {
		config(ID, "{\"api\":\"api.gizwits.com\"}", "[]");
		Deploymentactivity a = start();
		// llProduct starts ProductInfoActivity for a result, with request code 111.
		a.findViewById(R.id.llProduct).performClick();
		IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ProductInfoActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(111, next.requestCode);

		// The pair is added in the real products screen. After it finishes, the settings screen
		// shows saved only once it has been paused and resumed.
		ProductInfoActivity products = Robolectric.buildActivity(ProductInfoActivity.class, next.intent).setup().get();
		((EditText) products.findViewById(R.id.etProductKey)).setText("f15dc8ecfc892c176e0fedf975bb2735");
		((EditText) products.findViewById(R.id.etProductSecret)).setText("708fee8fefe432e5c4b5b19ec848d9ae");
		products.findViewById(R.id.btnAddProduct).performClick();
		products.finish();
		controller.pause().resume();
		assertEquals(app.getString(R.string.saved), text(a.findViewById(R.id.tvSave)));
		assertEquals("708fee8fefe432e5c4b5b19ec848d9ae", GosDeploy.appConfig_ProductInfoList().get(0).get("productSecret"));
	}

	@Test
	public void confirmTellsWhatIsWrong() {
		Deploymentactivity a = start();
		// Each pair is an app id and a secret, and each has one field empty or short. Every pair
		// must give tip3, and the tip is closed with llSure before the next try.
		String[][] typed = { { ID, "" }, { ID, "short" }, { "", "short" } };
		for (String[] t : typed) {
			type(a, R.id.appid, t[0]);
			type(a, R.id.appsecret, t[1]);
			Dialog tip = confirm(a);
			assertEquals(app.getString(R.string.tip3), text(tip.findViewById(R.id.tvContent)));
			tip.findViewById(R.id.llSure).performClick();
		}
		a.findViewById(R.id.llCustom).performClick();
		// The fields still hold "" and "short", yet the empty custom domain is what gets reported,
		// as no_api. The domain is checked first.
		assertEquals(app.getString(R.string.no_api), text(confirm(a).findViewById(R.id.tvContent)));
		type(a, R.id.api, "api.example.com");
		type(a, R.id.appid, "");
		type(a, R.id.appsecret, SECRET);
		// With the domain filled in, the empty app id brings tip3 back.
		assertEquals(app.getString(R.string.tip3), text(confirm(a).findViewById(R.id.tvContent)));
	}

	@Test
	public void sureRestartsTheSdkSavesTheConfigAndLogsOut() {
		// GosMainActivity is started first, with a token and loginStatus 1, so the test can see
		// that applying finishes it and logs out.
		GosMainActivity main = Robolectric.buildActivity(GosMainActivity.class).setup().get();
		SharedPreferences spf = app.getSharedPreferences("set", Context.MODE_PRIVATE);
		spf.edit().putString("Token", "token").commit();
		GosDeviceListActivity.loginStatus = 1;
		Deploymentactivity a = start();
		a.findViewById(R.id.llCustom).performClick();
		type(a, R.id.api, "api.example.com");
		type(a, R.id.siet, "site.example.com");
		type(a, R.id.appid, ID);
		type(a, R.id.appsecret, SECRET);
		Dialog summary = confirm(a);
		String prompt = text(summary.findViewById(R.id.tv_prompt));
		// The summary lists the domain, "AppID:" followed by CRLF and the id, and a product key
		// that this test never typed.
		assertTrue(prompt, prompt.contains(app.getString(R.string.API_domain) + ":api.example.com")
				&& prompt.contains("AppID:\r\n" + ID) && prompt.contains("f15dc8ecfc892c176e0fedf975bb2735"));

		// llSure stores the domain and app id in GosDeploy at once. The toast, result code 888 and
		// the logout are only checked after idling, which delivers the SDK restart's answer.
		summary.findViewById(R.id.llSure).performClick();
		assertEquals("api.example.com", GosDeploy.appConfig_CloudServiceApi());
		assertEquals(ID, GosDeploy.appConfig_GizwitsInfoAppID());
		Phone.idle();
		assertEquals(app.getString(R.string.changesuccess), ShadowToast.getTextOfLatestToast());
		assertEquals(888, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing() && main.isFinishing());
		assertEquals(0, GosDeviceListActivity.loginStatus);
		assertEquals("", spf.getString("Token", null));
	}

	@Test
	public void aFailedRestartSaysSo() throws Exception {
		// With the appId "not32" the SDK restart fails: changefailed is shown and the screen stays
		// open.
		config("not32", "{\"api\":\"api.gizwits.com\"}", "[]");
		Deploymentactivity a = start();
		confirm(a).findViewById(R.id.llSure).performClick();
		Phone.idle();
		assertEquals(app.getString(R.string.changefailed), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void aHiddenDomainWithNoSiteStillRestarts() throws Exception {
		FileWriter out = new FileWriter(new File(app.getFilesDir(), "appConfig.json"));
		// templateSelect hides the domain setting, and cloudService carries an api but no site.
		// Confirming must still succeed.
		out.write("{\"appInfo\":{\"gizwitsInfo\":{\"appId\":\"" + ID + "\",\"appSecret\":\"" + SECRET
				+ "\"},\"cloudService\":{\"api\":\"api.example.com\"}},\"templateSelect\":{\"PersonalCenter_No_Deployment_Domain\":true}}");
		out.close();
		GosDeploy.readJSON();
		Deploymentactivity a = start();
		confirm(a).findViewById(R.id.llSure).performClick();
		Phone.idle();
		assertEquals(app.getString(R.string.changesuccess), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpOpensAndLeavingAsksOnlyAfterChanges() {
		Deploymentactivity a = start();
		// The showhelppage item opens singleDeploy, and home on that page finishes it.
		shadowOf(a).clickMenuItem(R.id.showhelppage);
		Intent help = Phone.next(a, singleDeploy.class);
		singleDeploy page = Robolectric.buildActivity(singleDeploy.class, help).setup().get();
		shadowOf(page).clickMenuItem(android.R.id.home);
		assertTrue(page.isFinishing());

		type(a, R.id.appid, ID);
		// After a field has changed, home does not leave but asks exit_setting, and llSure on that
		// prompt leaves. An untouched screen leaves straight away on back.
		shadowOf(a).clickMenuItem(android.R.id.home);
		assertFalse(a.isFinishing());
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.exit_setting), text(prompt.findViewById(R.id.textView3)));
		prompt.findViewById(R.id.llSure).performClick();
		assertTrue(a.isFinishing());

		Deploymentactivity unchanged = start();
		unchanged.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(unchanged.isFinishing());
	}
}
