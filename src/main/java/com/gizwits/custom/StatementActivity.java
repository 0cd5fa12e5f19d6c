/*
 * Shows the statement screen by setting its layout on top of the shared base activity.
 */
package com.gizwits.custom;

import android.os.Bundle;

import com.gizwits.opensource.appkit.CommonModule.GosBaseActivity;
import com.velrotro.wifidemo.R;

public class StatementActivity extends GosBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statement);
    }
}
