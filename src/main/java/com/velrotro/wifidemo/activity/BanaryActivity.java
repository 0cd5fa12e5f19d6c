/*
 * Screen that sends typed text to a device as a JSON command, with the text's bytes encoded by
 * XPGWifiBinary and placed under the key binary. The device is chosen once in onCreate from the
 * did and macAddress intent extras.
 */
package com.velrotro.wifidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velrotro.wifidemo.R;
import com.xtremeprog.xpgconnect.XPGWifiBinary;
import com.xtremeprog.xpgconnect.XPGWifiDevice;

import org.json.JSONException;
import org.json.JSONObject;

public class BanaryActivity extends BaseActivity {

    private EditText banary;
    private XPGWifiDevice device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banary);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(R.color.transparent);
        actionBar.setHomeButtonEnabled(true);
        
        Intent intent=getIntent();
	    String did=intent.getStringExtra("did");
	    String mac=intent.getStringExtra("macAddress");
	    // The device looked up here is the write target for every later send.
	    device=findDeviceByMac(mac,did);
        initView();
    }

    private void initView() {
        banary=(EditText) findViewById(R.id.banary);
    }

    /**
     * Empty text only shows a toast. Otherwise the string becomes bytes in the platform default
     * charset, UTF-8 on Android, so typing ab sends the two bytes 0x61 0x62 in encoded form.
     */
    public void send(View v){
        String data = banary.getText().toString();

        if(!TextUtils.isEmpty(data)){
            JSONObject obj=new JSONObject();
            try {
                byte[] bytes = data.getBytes();
                String encode = XPGWifiBinary.encode(bytes);
                obj.put("binary",encode);

                device.write(obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
        }else{
            Toast.makeText(this,"请输入透传数据",Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Home acts as back, and true is returned for every item.
     */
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
}
