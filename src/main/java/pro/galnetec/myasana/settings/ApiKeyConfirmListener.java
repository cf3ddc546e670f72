/*
 * Returns the text typed into the activity's key field as EXTRA_API_KEY with RESULT_OK, then
 * closes the activity. The caller's onActivityResult decides whether the text is usable.
 */
package pro.galnetec.myasana.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ApiKeyConfirmListener implements View.OnClickListener {
	final ApiKeyActivity activity;
	
	ApiKeyConfirmListener(ApiKeyActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent result = new Intent();
		result.putExtra("pro.galnetec.myasana.EXTRA_API_KEY", activity.apiKeyEdit.getText().toString());
		activity.setResult(Activity.RESULT_OK, result);
    	
		activity.finish();
	}
}
