/*
 * Shows the upload animation layout and wires its cancel button to an UploadCancelClickListener
 * built with this activity.
 */
package com.meltaria.roamaside.im.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

public class UploadAnim extends Activity {

	private Button cancelButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.logVerbose("UploadAnim", "onCreate");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.upload_anim);
		cancelButton = (Button) findViewById(R.id.but_upload_cancel);
		cancelButton.setOnClickListener(
				new UploadCancelClickListener(this));
    }
}
