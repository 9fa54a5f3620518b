/*
 * Stand-in for the camera QR scanner (a device): in place of the camera it takes the code as typed
 * text and answers as the scanner does, RESULT_OK with "resultOk" = the code, or RESULT_CANCELED
 * with "resultFail" = a message when no code was read.
 */
package qrscanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class QRScannerActivity extends Activity {
	public static final String NO_CODE = "No QR code was read";
	private EditText mCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		mCode = new EditText(this);
		mCode.setHint("QR code");
		Button scan = new Button(this);
		scan.setText("Scan");
		scan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				answer(mCode.getText().toString().trim());
			}
		});
		layout.addView(mCode);
		layout.addView(scan);
		setContentView(layout);
	}

	private void answer(String code) {
		if (code.isEmpty()) {
			setResult(RESULT_CANCELED, new Intent().putExtra("resultFail", NO_CODE));
		} else {
			setResult(RESULT_OK, new Intent().putExtra("resultOk", code));
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		answer("");
	}
}
