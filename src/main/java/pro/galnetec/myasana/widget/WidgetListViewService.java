package pro.galnetec.myasana.widget;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViewsService;

/**
 * Class for providing RemoteView widget ListViews with data.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WidgetListViewService extends RemoteViewsService {
	
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
    	// Each request gets a new factory built from the application context and the widget id
    	// that the request intent carries.
    	return new ListItemWidgetFactory(getApplicationContext(),
    			intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID));
    }
    
}
