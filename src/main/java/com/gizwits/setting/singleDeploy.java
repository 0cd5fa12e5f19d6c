package com.gizwits.setting;

import android.os.Bundle;

import com.gizwits.opensource.appkit.CommonModule.GosBaseActivity;
import com.velrotro.wifidemo.R;

/**
 * Help page of the deployment setting.
 */
public class singleDeploy extends GosBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_deploy);
        setActionBar(true, true, R.string.deploy_help);
    }
}
