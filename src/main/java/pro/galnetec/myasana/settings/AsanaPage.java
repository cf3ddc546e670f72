package pro.galnetec.myasana.settings;

/**
 * Different types of Asana pages we are interested at within the activity.
 */
enum AsanaPage {
	/**
	 * OTHER also covers a null URL in UrlPollTask.
	 */
	LOGIN, MAIN, OTHER
}
