/*
 * Maps 167 names to int constants; because each is a static final int set from a literal, javac
 * copies the value into any class that reads it, so a changed number reaches callers only after
 * they are recompiled. All values are distinct, and together they fill the unbroken range
 * 2131427328 through 2131427494, that is, the base 2131427328 plus 0 to 166. Declarations run
 * alphabetically by name, while values are grouped by name prefix in a different order, so a
 * constant's position never predicts its number. A new constant that keeps the range gap-free and
 * unshared would take 2131427495.
 */
package pro.galnetec.myasana;

public final class StringIds {
    /**
     * The fifteen abs__ constants hold the lowest values in the class, base plus 0 through 14
     * (2131427328 to 2131427342). This one is the minimum of the whole range.
     */
    public static final int abs__action_bar_home_description = 2131427328;
    public static final int abs__action_bar_up_description = 2131427329;
    public static final int abs__action_menu_overflow_description = 2131427330;
    public static final int abs__action_mode_done = 2131427331;
    /**
     * This value, 2131427333 (base plus 5), is one above see_all's 2131427332 even though see_all
     * is declared after it. Alphabetical order and value order disagree here, so don't derive an
     * ID from its neighbours.
     */
    public static final int abs__activity_chooser_view_dialog_title_default = 2131427333;
    public static final int abs__activity_chooser_view_see_all = 2131427332;
    public static final int abs__activitychooserview_choose_application = 2131427335;
    /**
     * The searchview_description values run backwards against the alphabet: search is plus 10,
     * query plus 11, clear plus 12, submit plus 13 and voice plus 14.
     */
    public static final int abs__searchview_description_clear = 2131427340;
    public static final int abs__searchview_description_query = 2131427339;
    public static final int abs__searchview_description_search = 2131427338;
    public static final int abs__searchview_description_submit = 2131427341;
    public static final int abs__searchview_description_voice = 2131427342;
    public static final int abs__share_action_provider_share_with = 2131427334;
    public static final int abs__shareactionprovider_share_with = 2131427336;
    public static final int abs__shareactionprovider_share_with_application = 2131427337;
    /**
     * The three apikey_ constants take base plus 111 to 113, with intro lowest, text_hint in the
     * middle and continue highest. So value order differs from the alphabetical declaration order.
     */
    public static final int apikey_continue = 2131427441;
    public static final int apikey_intro = 2131427439;
    public static final int apikey_text_hint = 2131427440;
    /**
     * app_name is base plus 16, which places it between changelog (plus 15) and the first title_
     * constants (plus 17 to 23).
     */
    public static final int app_name = 2131427344;
    /**
     * The four asana_web_view_ values are base plus 114 to 117 in the order info, loading_page,
     * reading_key and continue, which is again not their declaration order.
     */
    public static final int asana_web_view_continue = 2131427445;
    public static final int asana_web_view_info = 2131427442;
    public static final int asana_web_view_loading_page = 2131427444;
    public static final int asana_web_view_reading_key = 2131427443;
    /**
     * assignee (plus 142) belongs to a contiguous run from plus 136 to plus 150. That run covers
     * my_tasks, today, upcoming, later, inbox, someone, assignee, due_date, projects, tags, the
     * two hints, header_no_due_date and the two title_select_ constants.
     */
    public static final int assignee = 2131427470;
    /**
     * The beta_locked_ trio is plus 126 to 128, and whats_new_ follows directly at plus 129 to
     * 131.
     */
    public static final int beta_locked_close = 2131427454;
    public static final int beta_locked_explanation = 2131427456;
    public static final int beta_locked_go_to_play = 2131427455;
    /**
     * The browser_ constants take plus 102 to 106, starting with no_task_selected;
     * date_picker_remove sits just below them at plus 101.
     */
    public static final int browser_no_contents = 2131427434;
    public static final int browser_no_task_selected = 2131427430;
    public static final int browser_remove_assignee = 2131427431;
    public static final int browser_remove_project = 2131427432;
    public static final int browser_remove_tag = 2131427433;
    /**
     * The thirteen btn_ constants fill plus 151 to 163 with no gaps. mark_complete is lowest and
     * task_list is highest.
     */
    public static final int btn_add_due_date = 2131427485;
    public static final int btn_add_project = 2131427486;
    public static final int btn_add_tag = 2131427487;
    public static final int btn_assign_to_me = 2131427484;
    public static final int btn_create_task = 2131427482;
    public static final int btn_delete_task = 2131427483;
    public static final int btn_mark_complete = 2131427479;
    public static final int btn_settings = 2131427481;
    public static final int btn_show_completed = 2131427489;
    public static final int btn_sort_date = 2131427490;
    public static final int btn_sort_priority = 2131427488;
    public static final int btn_sync = 2131427480;
    public static final int btn_task_list = 2131427491;
    /**
     * The bugs_ constants occupy plus 94 to 100. send_mail (plus 92) and questions_email (plus 93)
     * sit directly below them, so the range stays unbroken here.
     */
    public static final int bugs_android_email = 2131427426;
    public static final int bugs_android_message_cyanogen_ioerror = 2131427425;
    public static final int bugs_android_message_general = 2131427424;
    public static final int bugs_close = 2131427427;
    public static final int bugs_email_appinfo = 2131427422;
    public static final int bugs_general_email = 2131427423;
    public static final int bugs_send = 2131427428;
    public static final int changelog = 2131427343;
    /**
     * connecting_to_asana is plus 132, and the two syncing_ constants and last_sync_never follow
     * at plus 133 to 135.
     */
    public static final int connecting_to_asana = 2131427460;
    /**
     * The eight crash_ constants cover plus 118 to 125. toast_text is the lowest and
     * dialog_ok_toast the highest.
     */
    public static final int crash_dialog_comment_prompt = 2131427452;
    public static final int crash_dialog_ok_toast = 2131427453;
    public static final int crash_dialog_text = 2131427451;
    public static final int crash_dialog_title = 2131427450;
    public static final int crash_notif_text = 2131427449;
    public static final int crash_notif_ticker_text = 2131427447;
    public static final int crash_notif_title = 2131427448;
    public static final int crash_toast_text = 2131427446;
    public static final int date_picker_remove = 2131427429;
    /**
     * delete_task, at 2131427494 (plus 166), is the highest value in the class; no_tags_to_add and
     * no_projects_to_add sit just below it at plus 164 and 165.
     */
    public static final int delete_task = 2131427494;
    public static final int due_date = 2131427471;
    /**
     * The fourteen error_ constants fill plus 78 to 91 contiguously, from error_unexpected
     * (2131427406) to error_invalid_api_key (2131427419).
     */
    public static final int error_authentication = 2131427409;
    public static final int error_invalid_api_key = 2131427419;
    public static final int error_network = 2131427408;
    public static final int error_no_api_key_obtained = 2131427418;
    public static final int error_no_apikey = 2131427412;
    public static final int error_no_bug_description = 2131427417;
    public static final int error_no_bug_summary = 2131427416;
    public static final int error_no_email = 2131427415;
    public static final int error_no_internet = 2131427413;
    public static final int error_no_workspaces = 2131427411;
    public static final int error_rate_limit_enforced = 2131427410;
    public static final int error_server_error = 2131427407;
    public static final int error_unexpected = 2131427406;
    public static final int error_wrong_me_user_id = 2131427414;
    public static final int header_no_due_date = 2131427476;
    public static final int inbox = 2131427468;
    public static final int last_sync_never = 2131427463;
    public static final int later = 2131427467;
    public static final int my_tasks = 2131427464;
    public static final int no_projects_to_add = 2131427493;
    public static final int no_tags_to_add = 2131427492;
    public static final int projects = 2131427472;
    public static final int questions_email = 2131427421;
    public static final int send_mail = 2131427420;
    /**
     * The thirty-six settings_ constants take plus 24 to 59, the largest single run in the class.
     * For example, settings_create_widget is plus 24 and settings_bugs_summary plus 59.
     */
    public static final int settings_already_syncing_summary = 2131427354;
    public static final int settings_apikey = 2131427362;
    public static final int settings_apikey_summary = 2131427363;
    public static final int settings_automatic_sync_interval = 2131427364;
    public static final int settings_automatic_sync_interval_summary = 2131427365;
    public static final int settings_background_alpha = 2131427372;
    public static final int settings_background_alpha_summary = 2131427373;
    public static final int settings_bugs = 2131427386;
    public static final int settings_bugs_summary = 2131427387;
    public static final int settings_create_widget = 2131427352;
    public static final int settings_feedback = 2131427382;
    public static final int settings_feedback_summary = 2131427383;
    public static final int settings_info_support = 2131427376;
    public static final int settings_obtain_apikey = 2131427360;
    public static final int settings_obtain_apikey_summary = 2131427361;
    public static final int settings_questions = 2131427384;
    public static final int settings_questions_summary = 2131427385;
    public static final int settings_rate_on_market = 2131427380;
    public static final int settings_rate_on_market_summary = 2131427381;
    public static final int settings_skin = 2131427370;
    public static final int settings_skin_summary = 2131427371;
    public static final int settings_sync_all = 2131427368;
    public static final int settings_sync_all_summary = 2131427369;
    public static final int settings_sync_wifi_only = 2131427366;
    public static final int settings_sync_wifi_only_summary = 2131427367;
    public static final int settings_text = 2131427353;
    public static final int settings_version = 2131427377;
    public static final int settings_website = 2131427378;
    public static final int settings_website_summary = 2131427379;
    public static final int settings_widget_contents = 2131427355;
    public static final int settings_widget_contents_summary = 2131427356;
    public static final int settings_widget_font_size = 2131427374;
    public static final int settings_widget_font_size_summary = 2131427375;
    public static final int settings_workspace_sync = 2131427357;
    /**
     * summary1 and summary2 are consecutive values (plus 30 and 31), directly after
     * settings_workspace_sync at plus 29.
     */
    public static final int settings_workspace_sync_summary1 = 2131427358;
    public static final int settings_workspace_sync_summary2 = 2131427359;
    public static final int someone = 2131427469;
    public static final int syncing_no_progress = 2131427461;
    public static final int syncing_progress = 2131427462;
    public static final int tags = 2131427473;
    public static final int task_name_hint = 2131427474;
    public static final int task_notes_hint = 2131427475;
    /**
     * The title_ constants are split across two places: seven sit at plus 17 to 23, while
     * title_select_project and title_select_tag sit at plus 149 and 150.
     */
    public static final int title_apikey = 2131427350;
    public static final int title_asana_web_view = 2131427348;
    public static final int title_due_date_picker = 2131427346;
    public static final int title_report_bug = 2131427347;
    public static final int title_select_project = 2131427477;
    public static final int title_select_tag = 2131427478;
    public static final int title_settings = 2131427345;
    public static final int title_welcome = 2131427349;
    public static final int title_whats_new = 2131427351;
    public static final int today = 2131427465;
    public static final int upcoming = 2131427466;
    /**
     * The welcome_ constants are plus 107 to 110, with intro lowest and enter_apikey_button
     * highest.
     */
    public static final int welcome_apikey = 2131427436;
    public static final int welcome_enter_apikey_button = 2131427438;
    public static final int welcome_intro = 2131427435;
    public static final int welcome_obtain_apikey_button = 2131427437;
    public static final int whats_new_close = 2131427459;
    public static final int whats_new_dont_show_again = 2131427458;
    public static final int whats_new_message = 2131427457;
    /**
     * The eighteen widget_ constants fill plus 60 to 77. widget_btn_overflow is lowest at
     * 2131427388 and widget_task_notes_hint highest at 2131427405.
     */
    public static final int widget_btn_edit_name = 2131427396;
    public static final int widget_btn_edit_notes = 2131427397;
    public static final int widget_btn_next_folder_task = 2131427389;
    public static final int widget_btn_next_page = 2131427392;
    public static final int widget_btn_overflow = 2131427388;
    public static final int widget_btn_prev_folder_task = 2131427390;
    public static final int widget_btn_prev_page = 2131427391;
    public static final int widget_btn_set_duedate = 2131427395;
    public static final int widget_btn_set_projects = 2131427393;
    public static final int widget_btn_set_tags = 2131427394;
    public static final int widget_loading = 2131427404;
    public static final int widget_no_api_key = 2131427403;
    public static final int widget_no_contents = 2131427402;
    public static final int widget_no_due_date = 2131427399;
    public static final int widget_no_tags = 2131427401;
    public static final int widget_not_in_projects = 2131427400;
    public static final int widget_task_notes_hint = 2131427405;
    /**
     * This is the last constant declared, but its value 2131427398 (plus 70) lies mid-range, which
     * shows again that position carries no meaning.
     */
    public static final int widget_unassigned = 2131427398;
}
