// Stand-in for the zbar library's CaptureActivity (the camera QR/bar-code scanner screen).
// There is no camera decoder here: the screen only says that the scanner is not available.
package com.zbar.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView message = new TextView(this);
		message.setGravity(Gravity.CENTER);
		message.setTextSize(18);
		message.setText("The camera scanner is not available here.");
		setContentView(message);
	}
}
