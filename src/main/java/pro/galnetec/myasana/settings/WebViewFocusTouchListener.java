/*
 * Gives the touched view focus on each press and release if it does not already have it, so the
 * web page can receive typed input. Returning false leaves the touch event for the view to handle
 * as usual.
 */
package pro.galnetec.myasana.settings;

import android.view.MotionEvent;
import android.view.View;

class WebViewFocusTouchListener implements View.OnTouchListener {
	final AsanaWebViewActivity activity;
	
	WebViewFocusTouchListener(AsanaWebViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
        	case MotionEvent.ACTION_UP:
        	case MotionEvent.ACTION_DOWN:
        		if (!v.hasFocus()) {
        			v.requestFocus();
                 }
        		break;
		}
		return false;					
	}
}
