/*
 * Shows the instruction screen for adding a sub-device to the central control device received in
 * the "centralControl" extra, with part of the instruction text recolored. The Next button passes
 * that same device under the same key to the search-and-connect screen. The optional menu entry
 * passes it to the scan screen. The home button and the back key both open the sub-device list
 * screen instead of only closing this one.
 */
package com.gizwits.deviceControl;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.opensource.appkit.CommonModule.GosBaseActivity;
import com.gizwits.opensource.appkit.CommonModule.GosDeploy;
import com.gizwits.opensource.appkit.utils.AssetsUtils;
import com.velrotro.wifidemo.R;

public class AddSubDeviceActivity extends GosBaseActivity{
    private static final String TAG = "AddSubDeviceActivity";
    private Button btnNext;
    private TextView tvContent;

    /**
     * Read once in onCreate and forwarded unchanged under the same key to both follow-up screens;
     * it stays null if the extra is absent.
     */
    private GizWifiCentralControlDevice centralControlDevice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_subdevice);
        centralControlDevice = getIntent().getParcelableExtra("centralControl");
        btnNext = (Button) findViewById(R.id.btnNext);
        tvContent = (TextView) findViewById(R.id.tvContent);

        setActionBar(true,true,R.string.addsubdevice);
        initEvent();
    }

    private void initEvent() {

        SpannableString spannableString = new SpannableString(getString(R.string.device_on_electricity));
        if (AssetsUtils.isZh(this)){
            // The span end index is exclusive, so the Chinese branch colors characters 7 to 11 and
            // the other branch colors 7 to 29; the localized string must be at least that long or
            // setSpan throws.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#EF2222")),7,12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#EF2222")),7,30, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvContent.setText(spannableString);

        Log.e(TAG, "initEvent: "+centralControlDevice);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddSubDeviceActivity.this,SearchAndConnectSubdeviceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("centralControl",centralControlDevice);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Returning true keeps the menu even when nothing is inflated, so with the flag off the
    	// bar simply has no scan entry.
    	if (GosDeploy.appConfig_Gateway_Qrcode()) {
    		getMenuInflater().inflate(R.menu.scan_type, menu);
    		MenuItem menuItem = menu.findItem(R.id.scantype);
    		SpannableString ss = new SpannableString(getString(R.string.scan_type));
    		ss.setSpan(new ForegroundColorSpan(GosDeploy.appConfig_Contrast()), 0, ss.length(),
    				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    		menuItem.setTitle(ss);
    	}

    	return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
    	case android.R.id.home:
    		// Starts the list as a new activity rather than finishing this one, and the event
    		// still reaches the superclass afterwards.
    		Intent intent = new Intent(this,CenterControlSubDeviceListActivity.class);
    		startActivity(intent);
			break;
	    case R.id.scantype:
		    Intent i = new Intent(this, ScanAddSubDeviceActivity.class);
		    Bundle bundle = new Bundle();
		    bundle.putParcelable("centralControl", centralControlDevice);
		    i.putExtras(bundle);
		    startActivity(i);
		    break;

	    default:
			break;
		}
        return super.onOptionsItemSelected(item);
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击返回键的事件处理
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes back, so the default handling that would finish this screen
			// never runs; other keys return false without calling the superclass.
			Intent intent = new Intent(this,CenterControlSubDeviceListActivity.class);
    		startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			return true;
		} else {
			return false;
		}
	}
}
