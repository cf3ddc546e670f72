/*
 * Shows a screen for entering an API key, prefilled from the launching intent. The continue button
 * is given an ApiKeyConfirmListener that holds this activity.
 */
package pro.galnetec.myasana.settings;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockActivity;

import pro.galnetec.myasana.LayoutIds;
import pro.galnetec.myasana.ViewIds;

/**
 * Wrapper activity for API key setup.
 */
public class ApiKeyActivity extends SherlockActivity {

	EditText apiKeyEdit;

	private String getApiKeyExtra() {
		Bundle extras = getIntent().getExtras();
		// If the intent has no extras, the field starts empty. If the extras lack the key,
		// Bundle.getString returns null.
		return (extras != null) ? extras.getString("pro.galnetec.myasana.EXTRA_API_KEY") : "";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.apikey_activity);
		// Leaving the screen without confirming reports cancellation.
		setResult(Activity.RESULT_CANCELED);
		apiKeyEdit = (EditText)findViewById(ViewIds.apikeyEdit);
		apiKeyEdit.setText(getApiKeyExtra());
		((Button)findViewById(ViewIds.apikeyContinueButton)).setOnClickListener(new ApiKeyConfirmListener(this));
	}

}
