package pro.galnetec.myasana.widget;

import android.annotation.TargetApi;
import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Class for providing RemoteView widget ListViews with data.
 */
@TargetApi(11)
public class WidgetListViewService extends RemoteViewsService {
	
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
    	// Each request gets a new factory built from the application context and the request
    	// intent, which carries the widget id.
    	return new WidgetListFactory(getApplicationContext(), intent);
    }
    
}
