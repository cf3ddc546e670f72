/*
 * Caches app and widget settings in memory over the default SharedPreferences. Each value is read
 * lazily on first use and written back with commit on every set. App-wide values live in static
 * fields, while values that belong to one home-screen widget live in instance fields under keys
 * suffixed with that widget's id; getInstance hands out one object per widget id plus one app-wide
 * object. Every widget's folder list feeds a shared static folder index, which setWidgetItems
 * invalidates and the folder getters rebuild. updateWidgets prunes widget and browser folders that
 * no longer exist in the database.
 */
package pro.galnetec.myasana.data;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pro.galnetec.myasana.data.AsanaApi.ExtendedId;
import pro.galnetec.myasana.widget.MyAsanaAppWidgetProvider;

/**
 * Holds preferences cached in memory over SharedPreferences. Instance fields are per widget and
 * static fields are shared app-wide. INVALID_APPWIDGET_ID gives the single app-wide instance; every
 * setter of a per-widget value does nothing on it.
 */
public class AppPreferences {

	/**
	 * API key cached app-wide; null means the "apikey" preference has not been read yet.
	 */
	private static String apiKey;
	private final Context appContext;
	private final Resources resources;
	private final SharedPreferences prefs;
	/**
	 * Parsed folder list of this widget; null until getWidgetItems first runs.
	 */
	private AsanaApi.ExtendedId[] widgetItems;
	/**
	 * Folder index built by rebuildFolderIndex from every widget's folder list: workspace id to
	 * the project ids (tag ids in tagFolders) shown in any widget; null means it must be rebuilt.
	 */
	private static Map<Long, Set<Long>> projectFolders;
	private static Map<Long, Set<Long>> tagFolders;
	/**
	 * Workspace ids whose MY_TASKS folder appears in any widget.
	 */
	private static Set<Long> myTaskFolders;
	/**
	 * Suffix for per-widget keys; INVALID_APPWIDGET_ID on the app-wide instance.
	 */
	private final int widgetId;
	private AsanaApi.ExtendedId selectedFolder;
	private Skin skin;
	private Integer backgroundAlpha;
	/**
	 * Per-widget caches keyed by folder id; each object keeps its own, unlike the static browser
	 * maps below, which all instances share.
	 */
	private final Map<AsanaApi.ExtendedId, Integer> widgetSortOrders = new HashMap<AsanaApi.ExtendedId, Integer>();
	private final Map<AsanaApi.ExtendedId, Boolean> widgetShowCompleted = new HashMap<AsanaApi.ExtendedId, Boolean>();
	/**
	 * Keyed by workspace id; a missing entry means that workspace's preference has not been read
	 * yet.
	 */
	private static Map<Long, Integer> workspaceSyncTypes = new HashMap<Long, Integer>();
	private static AsanaApi.ExtendedId browserFolder;
	private static Map<AsanaApi.ExtendedId, Integer> browserSortOrders = new HashMap<AsanaApi.ExtendedId, Integer>();
	private static Map<AsanaApi.ExtendedId, Boolean> browserShowCompleted = new HashMap<AsanaApi.ExtendedId, Boolean>();
	private static SyncInterval syncInterval;
	private static Boolean syncWifiOnly;
	private static User meUser;
	/**
	 * Boxed types here and below let null mean not yet loaded, so each stored value is read only
	 * once.
	 */
	private static Long lastSync;
	private static Boolean allWidgetsConfigChanged;
	private static Boolean browserConfigChanged;
	private static Boolean syncNeeded;
	private Float widgetFontScale;
	private Boolean widgetConfigChanged;
	private static Boolean menuDrawerOpened;
	private static Integer whatsNewVersion;
	private static Boolean dontShowWhatsNew;

	/**
	 * App-wide object, created on the first call to getInstance(Context).
	 */
	private static AppPreferences instance;
	/**
	 * One cached object per widget id, so a widget's in-memory values carry over between calls.
	 */
	private static SparseArray<AppPreferences> instances = new SparseArray<AppPreferences>();

	/**
	 * Builds the app-wide object; its widgetId makes every per-widget setter skip its write.
	 */
	private AppPreferences(Context context) {
		this.appContext = context.getApplicationContext();
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		this.resources = context.getResources();
		this.widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	}

	private AppPreferences(Context context, int widgetId) {
		this.appContext = context.getApplicationContext();
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		this.resources = context.getResources();
		this.widgetId = widgetId;
	}

	/**
	 * INVALID_APPWIDGET_ID returns the app-wide instance, never an entry of the widget cache.
	 */
	public static synchronized AppPreferences getInstance(Context context, int widgetId) {
		AppPreferences result;
		if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			result = getInstance(context);
		} else {
			// The first request for an id creates and caches the object; later requests for the
			// same id return that same object.
			result = instances.get(widgetId);
			if (result == null) {
				result = new AppPreferences(context, widgetId);
				instances.put(widgetId, result);
			}
		}

		return result;
	}

	public static synchronized AppPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new AppPreferences(context);
		}
		return instance;
	}

	/**
	 * Appends "_" and this widget's id, so "skin" for widget 42 becomes "skin_42". On the app-wide
	 * object the suffix is INVALID_APPWIDGET_ID, a key no setter here writes, so its per-widget
	 * getters yield their defaults.
	 */
	private String widgetKey(String key) {
		return withSuffix(widgetId, key);
	}

	private static String withSuffix(int widgetId, String key) {
		return key + "_" + widgetId;
	}

	/**
	 * Long overload for workspace ids, giving keys such as "workspace_sync_type_" followed by the
	 * id.
	 */
	private static String withSuffix(long id, String key) {
		return key + "_" + id;
	}

	/**
	 * Rebuilds all three static folder maps at once from the stored list of every widget the
	 * provider currently has, so any one of the three getters can trigger it.
	 */
	private void rebuildFolderIndex() {
		ComponentName component = new ComponentName(appContext, MyAsanaAppWidgetProvider.class);
		int[] ids = AppWidgetManager.getInstance(appContext).getAppWidgetIds(component);
		// Joins the non-empty lists with "|": widgets holding "a|b" and "c" give "a|b|c". An empty
		// list is skipped, so no empty segment appears between the others.
		String contents = "";
		for (int id : ids) {
			String widgetContents = prefs.getString(withSuffix(id, "widget_contents"), "");
			if (widgetContents.length() > 0) {
				if (contents.length() > 0) {
					contents += "|";
				}

				contents += widgetContents;
			}
		}

		// With no widgets, or only empty lists, the string stays "", which splits into one empty
		// element that the length check below skips.
		String[] folderIds = contents.split("\\|");

		myTaskFolders = new HashSet<Long>();
		tagFolders = new HashMap<Long, Set<Long>>();
		projectFolders = new HashMap<Long, Set<Long>>();

		for (String folderId : folderIds) {
			if (folderId.length() > 0) {
				AsanaApi.ExtendedId extendedId = new AsanaApi.ExtendedId(folderId);

				// Types other than these three, such as UNKNOWN, match no case and stay out of the
				// index.
				switch (extendedId.type) {
					case MY_TASKS:
						myTaskFolders.add(extendedId.workspaceId);
						break;
					case PROJECT:
						// Creates the set for a workspace on first use, so each workspace id maps
						// to the distinct project ids from all widgets.
						Set<Long> projectIds = projectFolders.get(extendedId.workspaceId);
						if (projectIds == null) {
							projectIds = new HashSet<Long>();
							projectFolders.put(extendedId.workspaceId, projectIds);
						}
						projectIds.add(extendedId.id);
						break;
					case TAG:
						Set<Long> tagIds = tagFolders.get(extendedId.workspaceId);
						if (tagIds == null) {
							tagIds = new HashSet<Long>();
							tagFolders.put(extendedId.workspaceId, tagIds);
						}
						tagIds.add(extendedId.id);
						break;
				}
			}
		}
	}

	/**
	 * Tells whether a folder still exists in the given database snapshot. MY_TASKS matches a
	 * workspace whose id equals filterId.id; PROJECT and TAG need both id and workspaceId to match
	 * an item in any workspace's list. Any other type hits no case and gives false.
	 */
	private boolean matchesFilter(ExtendedId filterId, Project[] projects, Map<Long, List<ProjectItem>> projectItemsMap, Map<Long, List<TagItem>> tagItemsMap) {
		boolean result = false;
		// No breaks between the cases: a scope also searches the lists of the scopes after it.
		switch (filterId.type) {
			case MY_TASKS:
				// This plain break only leaves the loop; control then falls into the PROJECT case.
				for (Project workspace: projects) {
					if (workspace.id == filterId.id) {
						result = true;
						break;
					}
				}
			case PROJECT:
				// The label lets a match leave both nested loops at once.
				search: for (List<ProjectItem> projectItems: projectItemsMap.values()) {
					for (ProjectItem projectItem: projectItems) {
						if (projectItem.id == filterId.id && projectItem.workspaceId == filterId.workspaceId) {
							result = true;
							break search;
						}
					}
				}
			case TAG:
				search: for (List<TagItem> tagItems: tagItemsMap.values()) {
					for (TagItem tagItem: tagItems) {
						if (tagItem.id == filterId.id && tagItem.workspaceId == filterId.workspaceId) {
							result = true;
							break search;
						}
					}
				}
				break;
		}

		return result;
	}

	/**
	 * Matches on type, id and workspaceId field by field rather than with equals; an empty list
	 * gives false.
	 */
	private boolean containsId(ExtendedId filterId, List<ExtendedId> ids) {
		boolean result = false;

		for(ExtendedId id: ids) {
			if (filterId.type == id.type && filterId.id == id.id && filterId.workspaceId == id.workspaceId) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Loads workspaces, projects and tags once and checks every widget against that same snapshot,
	 * then checks the browser folder against it.
	 */
	public synchronized void updateWidgets(Context context, DatabaseHelper databaseHelper) {
		ComponentName component = new ComponentName(appContext, MyAsanaAppWidgetProvider.class);
		int[] ids = AppWidgetManager.getInstance(appContext).getAppWidgetIds(component);

		Project[] projects = databaseHelper.getWorkspaces();
		Map<Long, List<ProjectItem>> projectItemsMap = databaseHelper.getProjectsByWorkspace();
		Map<Long, List<TagItem>> tagItemsMap = databaseHelper.getTagsByWorkspace();

		for(int id : ids) {
			// Goes through each widget's own object, so that widget's caches and keys are used
			// rather than this object's.
			AppPreferences widgetPrefs = AppPreferences.getInstance(context, id);

			AsanaApi.ExtendedId[] filterIds = widgetPrefs.getWidgetItems();
			List<AsanaApi.ExtendedId> validIds = new LinkedList<AsanaApi.ExtendedId>();
			for (AsanaApi.ExtendedId filterId: filterIds) {
				if (matchesFilter(filterId, projects, projectItemsMap, tagItemsMap)) {
					validIds.add(filterId);
				}
			}

			// Saves the pruned list even when nothing was removed; setWidgetItems also clears the
			// static folder index, so the next folder getter rebuilds it.
			widgetPrefs.setWidgetItems(validIds.toArray(new ExtendedId[validIds.size()]));

			// Runs after the pruned list is saved, so a selection that reads as UNKNOWN falls back
			// to the first remaining item. A selection absent from the pruned list is replaced by
			// an empty id.
			if (!containsId(widgetPrefs.getSelectedFolder(), validIds)) {
				widgetPrefs.setSelectedFolder(new AsanaApi.ExtendedId());
			}
		}

		ExtendedId folder = getBrowserFolder();
		// The browser folder follows the same rules; one that no longer matches, or has a type
		// with no case, is replaced by an empty id.
		if (!matchesFilter(folder, projects, projectItemsMap, tagItemsMap)) {
			setBrowserFolder(new AsanaApi.ExtendedId());
		}
	}

	public synchronized String getApiKey() {
		if (apiKey == null) {
			// Empty string when no key was ever stored.
			apiKey = prefs.getString("apikey", "");
		}

		return apiKey;
	}

	public synchronized void setApiKey(String apiKey) {
		this.apiKey = apiKey;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("apikey", this.apiKey);
		editor.commit();
	}

	/**
	 * Parses this widget's "|"-separated folder list once and caches the array. Segments that are
	 * empty or parse to UNKNOWN are dropped, so "" gives an empty array.
	 */
	public synchronized AsanaApi.ExtendedId[] getWidgetItems() {
		if (widgetItems == null) {
			String contents = prefs.getString(widgetKey("widget_contents"), "");

			String[] folderIds = contents.split("\\|");

			List<AsanaApi.ExtendedId> list = new LinkedList<AsanaApi.ExtendedId>();
			for (String id : folderIds) {
				if (id.length() > 0) {
					AsanaApi.ExtendedId extendedId = new AsanaApi.ExtendedId(id);
					if (extendedId.type != TaskScope.UNKNOWN) {
						list.add(extendedId);
					}
				}
			}

			widgetItems = list.toArray(new AsanaApi.ExtendedId[list.size()]);
		}

		return widgetItems;
	}

	public synchronized void setWidgetItems(AsanaApi.ExtendedId[] widgetItems) {
		if (this.widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			// Keeps a clone, so later changes to the caller's array do not alter the cache.
			this.widgetItems = widgetItems.clone();
			String contents = "";
			// Stores the items joined by "|", the format that getWidgetItems and
			// rebuildFolderIndex split on; an empty array stores "".
			if (widgetItems.length > 0) {
				contents = widgetItems[0].toString();
				for (int i = 1; i < widgetItems.length; ++i) {
					contents += "|" + widgetItems[i].toString();
				}
			}

			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(widgetKey("widget_contents"), contents);
			editor.commit();

			// The folder index spans all widgets, so a change to any one widget invalidates it for
			// all of them.
			AppPreferences.myTaskFolders = null;
			AppPreferences.tagFolders = null;
			AppPreferences.projectFolders = null;
		}
	}

	/**
	 * Reads the stored selection once. If it parses to UNKNOWN and the widget has items, the first
	 * item is used instead; that fallback is kept in memory only, and the preference keeps its
	 * stored string until setSelectedFolder runs.
	 */
	public synchronized AsanaApi.ExtendedId getSelectedFolder() {
		if (selectedFolder == null) {
			selectedFolder = new AsanaApi.ExtendedId(prefs.getString(widgetKey("widget_selected_folder"), ""));
		}

		if (selectedFolder.type == TaskScope.UNKNOWN) {
			AsanaApi.ExtendedId[] widgetItems = getWidgetItems();
			if (widgetItems.length > 0) {
				selectedFolder = widgetItems[0];
			}
		}

		return selectedFolder;
	}

	/**
	 * Ignored on the app-wide object; otherwise the folder is cached and stored in its toString
	 * form.
	 */
	public synchronized void setSelectedFolder(AsanaApi.ExtendedId selectedFolder) {
		if (this.widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			this.selectedFolder = selectedFolder;

			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(widgetKey("widget_selected_folder"), this.selectedFolder.toString());
			editor.commit();
		}
	}

	/**
	 * App-wide selection of the browser, independent of the widgets; unlike widget selections it
	 * has no fallback to a first item.
	 */
	public synchronized ExtendedId getBrowserFolder() {
		if (browserFolder == null) {
			browserFolder = new AsanaApi.ExtendedId(prefs.getString("browser_selected_folder", ""));
		}

		return browserFolder;
	}

	public synchronized void setBrowserFolder(ExtendedId browserFolder) {
		AppPreferences.browserFolder = browserFolder;

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("browser_selected_folder", AppPreferences.browserFolder.toString());
		editor.commit();
	}

	/**
	 * Reads "workspace_sync_type_" plus the workspace id once per workspace, defaulting to 0, and
	 * caches the result in the shared map.
	 */
	public synchronized int getWorkspaceSyncType(long workspaceId) {
		if (workspaceSyncTypes.get(workspaceId) == null) {
			workspaceSyncTypes.put(workspaceId, prefs.getInt(withSuffix(workspaceId, "workspace_sync_type"), 0));
		}

		return workspaceSyncTypes.get(workspaceId);
	}

	public synchronized void setWorkspaceSyncType(long workspaceId, int workspaceSyncType) {
		workspaceSyncTypes.put(workspaceId, workspaceSyncType);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(withSuffix(workspaceId, "workspace_sync_type"), workspaceSyncType);
		editor.commit();
	}

	/**
	 * Stored by constant name, with DAY_1 as the default when nothing is stored. A stored name
	 * that no longer matches a constant makes valueOf throw IllegalArgumentException.
	 */
	public synchronized SyncInterval getSyncInterval() {
		if (syncInterval == null) {
			String intervalName = prefs.getString("automatic_sync_interval", SyncInterval.DAY_1.name());
			syncInterval = SyncInterval.valueOf(intervalName);
		}
		return syncInterval;
	}

	public synchronized void setSyncInterval(SyncInterval syncInterval) {
		AppPreferences.syncInterval = syncInterval;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("automatic_sync_interval", AppPreferences.syncInterval.name());
		editor.commit();
	}

	public synchronized boolean isSyncWifiOnly() {
		if (syncWifiOnly == null) {
			syncWifiOnly = prefs.getBoolean("sync_wifi_only", false);
		}
		return syncWifiOnly;
	}

	public synchronized void setSyncWifiOnly(boolean syncWifiOnly) {
		AppPreferences.syncWifiOnly = syncWifiOnly;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("sync_wifi_only", AppPreferences.syncWifiOnly);
		editor.commit();
	}

	/**
	 * Defaults to the first entry of Skin.names(); the Skin is built from the stored name, and its
	 * getName is returned.
	 */
	public synchronized String getSkinName() {
		if (skin == null) {
			skin = new Skin(prefs.getString(widgetKey("skin"), String.valueOf(Skin.names()[0])));
		}

		return skin.getName();
	}

	/**
	 * Makes sure the skin is loaded, then applies it to the resources on every call, not only the
	 * first.
	 */
	public synchronized Skin getSkin() {
		getSkinName();

		skin.apply(resources);

		return skin;
	}

	public synchronized void setSkinName(String skinName) {
		if (this.widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			skin = new Skin(skinName);

			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(widgetKey("skin"), skin.getName());
			editor.commit();
		}
	}

	/**
	 * Defaults to 255 when this widget has no stored value.
	 */
	public synchronized int getBackgroundAlpha() {
		if (backgroundAlpha == null) {
			backgroundAlpha = prefs.getInt(widgetKey("background_alpha"), 255);
		}

		return backgroundAlpha;
	}

	public synchronized void setBackgroundAlpha(int backgroundAlpha) {
		if (this.widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			this.backgroundAlpha = backgroundAlpha;

			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(widgetKey("background_alpha"), this.backgroundAlpha);
			editor.commit();
		}
	}

	/**
	 * Returns 1 for a null or UNKNOWN id, without reading or caching anything. Any other id is
	 * read once from a key that embeds the id's string form plus the widget suffix, defaulting to
	 * 1.
	 */
	public synchronized int getWidgetSortOrder(AsanaApi.ExtendedId id) {
		int result = 1;
		if (id != null && id.type != TaskScope.UNKNOWN) {
			if (widgetSortOrders.get(id) == null) {
				widgetSortOrders.put(id, prefs.getInt(widgetKey("widget_sort_order_" + id.toString()), 1));
			}

			result = widgetSortOrders.get(id);
		}

		return result;
	}

	/**
	 * Writes only on a widget object and only for an id of known type.
	 */
	public synchronized void setWidgetSortOrder(AsanaApi.ExtendedId id, int order) {
		if (this.widgetId != AppWidgetManager.INVALID_APPWIDGET_ID && id != null && id.type != TaskScope.UNKNOWN) {
			widgetSortOrders.put(id, order);

			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(widgetKey("widget_sort_order_" + id.toString()), order);
			editor.commit();
		}
	}

	/**
	 * Same rules as the widget sort order, with true as the default.
	 */
	public synchronized boolean isWidgetShowCompleted(AsanaApi.ExtendedId id) {
		boolean result = true;
		if (id != null && id.type != TaskScope.UNKNOWN) {
			if (widgetShowCompleted.get(id) == null) {
				widgetShowCompleted.put(id, prefs.getBoolean(widgetKey("widget_show_completed_" + id.toString()), true));
			}

			result = widgetShowCompleted.get(id);
		}

		return result;
	}

	public synchronized void setWidgetShowCompleted(AsanaApi.ExtendedId id, boolean showCompleted) {
		if (this.widgetId != AppWidgetManager.INVALID_APPWIDGET_ID && id != null && id.type != TaskScope.UNKNOWN) {
			widgetShowCompleted.put(id, showCompleted);

			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(widgetKey("widget_show_completed_" + id.toString()), showCompleted);
			editor.commit();
		}
	}

	/**
	 * Browser counterpart of getWidgetSortOrder: a shared static cache and the unsuffixed key
	 * "browser_sort_order_" plus the id, default 1.
	 */
	public synchronized int getBrowserSortOrder(AsanaApi.ExtendedId id) {
		int result = 1;
		if (id != null && id.type != TaskScope.UNKNOWN) {
			if (browserSortOrders.get(id) == null) {
				browserSortOrders.put(id, prefs.getInt("browser_sort_order_" + id.toString(), 1));
			}

			result = browserSortOrders.get(id);
		}

		return result;
	}

	public synchronized void setBrowserSortOrder(AsanaApi.ExtendedId id, int order) {
		if (id != null && id.type != TaskScope.UNKNOWN) {
			browserSortOrders.put(id, order);

			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("browser_sort_order_" + id.toString(), order);
			editor.commit();
		}
	}

	/**
	 * Defaults to true; null or UNKNOWN ids are neither read nor cached.
	 */
	public synchronized boolean isBrowserShowCompleted(AsanaApi.ExtendedId id) {
		boolean result = true;
		if (id != null && id.type != TaskScope.UNKNOWN) {
			if (browserShowCompleted.get(id) == null) {
				browserShowCompleted.put(id, prefs.getBoolean("browser_show_completed_" + id.toString(), true));
			}

			result = browserShowCompleted.get(id);
		}

		return result;
	}

	public synchronized void setBrowserShowCompleted(AsanaApi.ExtendedId id, boolean showCompleted) {
		if (id != null && id.type != TaskScope.UNKNOWN) {
			browserShowCompleted.put(id, showCompleted);

			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("browser_show_completed_" + id.toString(), showCompleted);
			editor.commit();
		}
	}

	/**
	 * Each folder getter rebuilds all three maps when its own map is null; the returned
	 * collections are the live shared index.
	 */
	public synchronized Set<Long> getMyTaskFolders() {
		if (myTaskFolders == null) {
			rebuildFolderIndex();
		}

		return myTaskFolders;
	}

	public synchronized Map<Long, Set<Long>> getProjectFolders() {
		if (projectFolders == null) {
			rebuildFolderIndex();
		}

		return projectFolders;
	}

	public synchronized Map<Long, Set<Long>> getTagFolders() {
		if (tagFolders == null) {
			rebuildFolderIndex();
		}

		return tagFolders;
	}

	/**
	 * -1 when no sync has been recorded.
	 */
	public synchronized long getLastSync() {
		if (lastSync == null) {
			lastSync = prefs.getLong("last_sync", -1);
		}

		return lastSync;
	}

	/**
	 * Stores the current wall-clock time in milliseconds.
	 */
	public synchronized void updateLastSync() {
		lastSync = System.currentTimeMillis();

		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("last_sync", lastSync);
		editor.commit();
	}

	/**
	 * Builds a User from three keys; with nothing stored it has id -1 and an empty name and email.
	 */
	public synchronized User getMeUser() {
		if (meUser == null) {
			meUser = new User();
			meUser.id = prefs.getLong("me_user_id", -1);
			meUser.name = prefs.getString("me_user_name", "");
			meUser.email = prefs.getString("me_user_email", "");
		}
		return meUser;
	}

	/**
	 * All three fields go through one editor and one commit.
	 */
	public synchronized void setMeUser(User meUser) {
		AppPreferences.meUser  = meUser;

		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("me_user_id", AppPreferences.meUser.id);
		editor.putString("me_user_name", AppPreferences.meUser.name);
		editor.putString("me_user_email", AppPreferences.meUser.email);

		editor.commit();
	}

	/**
	 * Empty string if the package lookup fails.
	 */
	public synchronized String getVersionName() {
		String versionName = "";

		try {
			versionName = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Ignore exception
		}

		return versionName;
	}

	/**
	 * -1 if the package lookup fails; updateWhatsNewVersion stores whatever this returns.
	 */
	public synchronized int getVersionCode() {
		int code = -1;

		try {
			code = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Ignore exception
		}

		return code;
	}

	/**
	 * Scale factor for this widget, 1.0 when not stored.
	 */
	public synchronized float getWidgetFontScale() {
		if (widgetFontScale == null) {
			widgetFontScale = prefs.getFloat(widgetKey("widget_font_scale"), 1.0f);
		}

		return widgetFontScale;
	}

	public synchronized void setWidgetFontScale(float scale) {
		if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			widgetFontScale = scale;

			SharedPreferences.Editor editor = prefs.edit();
			editor.putFloat(widgetKey("widget_font_scale"), widgetFontScale);
			editor.commit();
		}
	}

	/**
	 * App-wide flag kept in storage as well as memory; notifySyncCompleted sets it and
	 * clearAllWidgetsConfigChanged resets it.
	 */
	public synchronized boolean isAllWidgetsConfigChanged() {
		if (allWidgetsConfigChanged == null) {
			allWidgetsConfigChanged = prefs.getBoolean("all_widgets_configuration_changed", false);
		}

		return allWidgetsConfigChanged;
	}

	/**
	 * After a sync every widget must redraw with the new data.
	 */
	public synchronized void notifySyncCompleted() {
		allWidgetsConfigChanged = true;

		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("all_widgets_configuration_changed", allWidgetsConfigChanged);
		editor.commit();
	}

	public synchronized void clearAllWidgetsConfigChanged() {
		allWidgetsConfigChanged = false;

		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("all_widgets_configuration_changed", allWidgetsConfigChanged);
		editor.commit();
	}

	/**
	 * The mark and clear methods below write this same key, so the cache and the stored value stay
	 * equal.
	 */
	public synchronized boolean isBrowserConfigChanged() {
		if (browserConfigChanged == null) {
			browserConfigChanged = prefs.getBoolean("browser_configuration_changed", false);
		}

		return browserConfigChanged;
	}

	public synchronized void markBrowserConfigChanged() {
		browserConfigChanged = true;

		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("browser_configuration_changed", browserConfigChanged);
		editor.commit();
	}

	public synchronized void clearBrowserConfigChanged() {
		browserConfigChanged = false;

		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("browser_configuration_changed", browserConfigChanged);
		editor.commit();
	}

	/**
	 * Same pattern: markSyncNeeded sets the flag and clearSyncNeeded resets it, both in memory and
	 * in storage.
	 */
	public synchronized boolean isSyncNeeded() {
		if (syncNeeded == null) {
			syncNeeded = prefs.getBoolean("sync_needed", false);
		}

		return syncNeeded;
	}

	public synchronized void markSyncNeeded() {
		syncNeeded = true;

		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("sync_needed", syncNeeded);
		editor.commit();
	}

	public synchronized void clearSyncNeeded() {
		syncNeeded = false;

		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("sync_needed", syncNeeded);
		editor.commit();
	}

	/**
	 * Per-widget counterpart of the all-widgets flag; mark and clear do nothing on the app-wide
	 * object.
	 */
	public synchronized boolean isWidgetConfigChanged() {
		if (widgetConfigChanged == null) {
			widgetConfigChanged = prefs.getBoolean(widgetKey("widget_configuration_changed"), false);
		}

		return widgetConfigChanged;
	}

	public synchronized void markWidgetConfigChanged() {
		if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			widgetConfigChanged = true;

			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(widgetKey("widget_configuration_changed"), widgetConfigChanged);
			editor.commit();
		}
	}

	public synchronized void clearWidgetConfigChanged() {
		if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			widgetConfigChanged = false;

			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(widgetKey("widget_configuration_changed"), widgetConfigChanged);
			editor.commit();
		}
	}

	/**
	 * False until markMenuDrawerOpened runs; nothing here sets it back.
	 */
	public synchronized boolean isMenuDrawerOpened() {
		if (menuDrawerOpened == null) {
			menuDrawerOpened = prefs.getBoolean("menu_drawer_opened", false);
		}

		return menuDrawerOpened;
	}

	public synchronized void markMenuDrawerOpened() {
		menuDrawerOpened = true;

		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("menu_drawer_opened", menuDrawerOpened);
		editor.commit();
	}

	/**
	 * 0 until updateWhatsNewVersion stores the current version code.
	 */
	public synchronized int getWhatsNewVersion() {
		if (whatsNewVersion == null) {
			whatsNewVersion = prefs.getInt("whats_new_version", 0);
		}
		return whatsNewVersion;
	}

	public synchronized void updateWhatsNewVersion() {
		whatsNewVersion = getVersionCode();

		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("whats_new_version", whatsNewVersion);
		editor.commit();
	}

	/**
	 * Once hideWhatsNew sets this flag, nothing here clears it.
	 */
	public synchronized boolean isDontShowWhatsNew() {
		if (dontShowWhatsNew == null) {
			dontShowWhatsNew = prefs.getBoolean("dont_show_whats_new", false);
		}
		return dontShowWhatsNew;
	}

	public synchronized void hideWhatsNew() {
		dontShowWhatsNew = true;

		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("dont_show_whats_new", dontShowWhatsNew);
		editor.commit();
	}


}
