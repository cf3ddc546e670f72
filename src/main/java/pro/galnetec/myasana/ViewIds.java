/*
 * Holds the integer IDs of views and other ID resources as public static final int constants, in
 * three groups: the app's own views, a block led by abs__ names together with a few others, and
 * three md__ entries at the end. All values lie between 2131099648 and 2131099818. That range
 * shares no number with LayoutIds (2130903040 to 2130903088), so a layout ID compared against
 * these constants never matches one. Being constant expressions, the values are inlined into
 * calling classes and can be used as switch case labels, so a changed value reaches a caller only
 * when that caller is recompiled.
 */
package pro.galnetec.myasana;

/**
 * View IDs of the app's resources.
 *
 */
public final class ViewIds {
    /**
     * Values in this group follow neither name order nor listing order; apikeyEdit (2131099704) is
     * one below apikeyContinueButton (2131099705). Code must therefore compare against the named
     * constant rather than rely on any ordering.
     */
    public static final int apikeyContinueButton = 2131099705;
    public static final int apikeyEdit = 2131099704;
    public static final int apikeyText = 2131099758;
    /**
     * The six asanaWebView constants hold the consecutive values 2131099706 through 2131099711,
     * with the info layout lowest and the web view itself highest.
     */
    public static final int asanaWebView = 2131099711;
    public static final int asanaWebViewContinueButton = 2131099707;
    public static final int asanaWebViewInfoLayout = 2131099706;
    public static final int asanaWebViewProgress = 2131099709;
    public static final int asanaWebViewProgressLayout = 2131099708;
    public static final int asanaWebViewStatus = 2131099710;
    public static final int betaLockedWidgetText = 2131099780;
    public static final int button = 2131099714;
    public static final int buttonCreateWidget = 2131099753;
    public static final int changelogText = 2131099761;
    public static final int checkBox = 2131099718;
    public static final int deleteTaskButton = 2131099772;
    public static final int dontShowAgainCheckBox = 2131099762;
    public static final int dueDatePicker = 2131099715;
    public static final int dueDateProjectsTagsLayout = 2131099727;
    public static final int dueDateText = 2131099732;
    public static final int emptyWorkspaceText = 2131099754;
    public static final int enterApiKeyButton = 2131099760;
    public static final int folderImage = 2131099716;
    public static final int folderNameTextView = 2131099769;
    public static final int folderText = 2131099717;
    public static final int foldersListView = 2131099748;
    public static final int headerDividerLayout = 2131099723;
    public static final int homeBackImage = 2131099767;
    public static final int homeButton = 2131099766;
    public static final int infoBarBackgroundLayout = 2131099774;
    public static final int infoBarLayout = 2131099775;
    public static final int introText = 2131099757;
    public static final int listEmptyView = 2131099747;
    public static final int listLayout = 2131099741;
    public static final int listSideBarLayout = 2131099743;
    public static final int listSideBarSeparatorLayout = 2131099742;
    public static final int listView = 2131099746;
    public static final int markCompleteButton = 2131099725;
    /**
     * mdActiveViewPosition is listed among the app's views, yet its value 2131099667 falls between
     * md__menu (2131099666) and abs__action_bar_title (2131099668) from the lower groups.
     */
    public static final int mdActiveViewPosition = 2131099667;
    public static final int messageText = 2131099703;
    public static final int negativeButton = 2131099713;
    public static final int nextFolderButton = 2131099771;
    public static final int nextPageButton = 2131099745;
    public static final int noContentWidgetText = 2131099779;
    public static final int obtainApiKeyButton = 2131099759;
    public static final int overflowButton = 2131099773;
    public static final int overflowMenuBackgroundLayout = 2131099802;
    public static final int overflowMenuLayout = 2131099803;
    public static final int overflowMenuSeparator = 2131099813;
    /**
     * positiveButton, negativeButton and button take 2131099712, 2131099713 and 2131099714 in a
     * row, although they are listed apart.
     */
    public static final int positiveButton = 2131099712;
    public static final int prevFolderButton = 2131099770;
    public static final int prevPageButton = 2131099744;
    /**
     * projectTagText1, projectTagText2 and projectTagTextEllipse are 2131099729 to 2131099731,
     * directly after projectsTagsLayout at 2131099728 and before dueDateText at 2131099732.
     */
    public static final int projectTagText1 = 2131099729;
    public static final int projectTagText2 = 2131099730;
    public static final int projectTagTextEllipse = 2131099731;
    public static final int projectsTagsLayout = 2131099728;
    public static final int rootLayout = 2131099764;
    /**
     * The four seekBarPref values run from 2131099749 to 2131099752, with units-right lowest, then
     * value, then units-left, and the bar container highest.
     */
    public static final int seekBarPrefBarContainer = 2131099752;
    public static final int seekBarPrefUnitsLeft = 2131099751;
    public static final int seekBarPrefUnitsRight = 2131099749;
    public static final int seekBarPrefValue = 2131099750;
    public static final int settingsButton = 2131099816;
    public static final int settingsButtonIcon = 2131099817;
    /**
     * showCompleted, sortByPriority and sortByDate each come as button, icon and text in
     * consecutive values: 2131099804 to 2131099806, 2131099807 to 2131099809, and 2131099810 to
     * 2131099812.
     */
    public static final int showCompletedButton = 2131099804;
    public static final int showCompletedButtonIcon = 2131099805;
    public static final int showCompletedButtonText = 2131099806;
    public static final int sortByDateButton = 2131099810;
    public static final int sortByDateButtonIcon = 2131099811;
    public static final int sortByDateButtonText = 2131099812;
    public static final int sortByPriorityButton = 2131099807;
    public static final int sortByPriorityButtonIcon = 2131099808;
    public static final int sortByPriorityButtonText = 2131099809;
    /**
     * The status header runs background, content, image and text over 2131099719 to 2131099722.
     * The task header below repeats the pattern over 2131099734 to 2131099736, without an image.
     */
    public static final int statusHeaderBackgroundLayout = 2131099719;
    public static final int statusHeaderContentLayout = 2131099720;
    public static final int statusHeaderImage = 2131099721;
    public static final int statusHeaderText = 2131099722;
    /**
     * syncButton and syncButtonIcon (2131099814, 2131099815) follow overflowMenuSeparator
     * (2131099813), and the settingsButton pair comes next at 2131099816 and 2131099817.
     */
    public static final int syncButton = 2131099814;
    public static final int syncButtonIcon = 2131099815;
    public static final int syncProgressBar = 2131099777;
    public static final int syncStatus = 2131099776;
    public static final int taskContentLayout = 2131099724;
    public static final int taskDividerLayout = 2131099733;
    public static final int taskHeaderBackgroundLayout = 2131099734;
    public static final int taskHeaderContentLayout = 2131099735;
    public static final int taskHeaderText = 2131099736;
    /**
     * The taskMenu constants run from 2131099778 to 2131099801, with 2131099779 and 2131099780
     * held by the two widget text constants. For assignee, due date, projects and tags, the layout
     * comes first, then the button, then the text; for example taskMenuDueDateLayout is
     * 2131099793, the button 2131099794 and the text 2131099795.
     */
    public static final int taskMenuAssignButton = 2131099788;
    public static final int taskMenuAssigneeLayout = 2131099787;
    public static final int taskMenuAssigneeText = 2131099789;
    public static final int taskMenuBackgroundLayout = 2131099778;
    public static final int taskMenuDueDateButton = 2131099794;
    public static final int taskMenuDueDateLayout = 2131099793;
    public static final int taskMenuDueDateText = 2131099795;
    public static final int taskMenuEditNotesButton = 2131099785;
    public static final int taskMenuLaterButton = 2131099792;
    public static final int taskMenuLayout = 2131099781;
    public static final int taskMenuProjectsButton = 2131099797;
    public static final int taskMenuProjectsLayout = 2131099796;
    public static final int taskMenuProjectsText = 2131099798;
    public static final int taskMenuTagsButton = 2131099800;
    public static final int taskMenuTagsLayout = 2131099799;
    public static final int taskMenuTagsText = 2131099801;
    public static final int taskMenuTaskNameLayout = 2131099782;
    public static final int taskMenuTaskNameText = 2131099783;
    public static final int taskMenuTaskNotesLayout = 2131099784;
    public static final int taskMenuTaskNotesText = 2131099786;
    public static final int taskMenuTodayButton = 2131099790;
    public static final int taskMenuUpcomingButton = 2131099791;
    public static final int taskNameText = 2131099726;
    public static final int textHeaderBackgroundLayout = 2131099737;
    public static final int textHeaderTextCenter = 2131099739;
    public static final int textHeaderTextLeft = 2131099738;
    public static final int toolBarLayout = 2131099765;
    public static final int welcomeBackgroundImage = 2131099756;
    public static final int widgetBackground = 2131099763;
    /**
     * widgetOverlay holds 2131099818, the highest value in this class.
     */
    public static final int widgetOverlay = 2131099818;
    public static final int workspaceHeaderText = 2131099740;
    public static final int workspaceNameTextView = 2131099768;
    
    /**
     * The abs__ values in this group are spread between 2131099658 and 2131099702 and are listed
     * by name, not by value; for example abs__action_bar_container (2131099685) is one below
     * abs__action_bar (2131099686).
     */
    public static final int abs__action_bar = 2131099686;
    public static final int abs__action_bar_container = 2131099685;
    public static final int abs__action_bar_subtitle = 2131099669;
    public static final int abs__action_bar_title = 2131099668;
    public static final int abs__action_context_bar = 2131099687;
    public static final int abs__action_menu_divider = 2131099660;
    public static final int abs__action_menu_presenter = 2131099661;
    public static final int abs__action_mode_bar = 2131099690;
    public static final int abs__action_mode_bar_stub = 2131099689;
    public static final int abs__action_mode_close_button = 2131099672;
    public static final int abs__activity_chooser_view_content = 2131099673;
    public static final int abs__checkbox = 2131099682;
    public static final int abs__content = 2131099681;
    public static final int abs__default_activity_button = 2131099676;
    public static final int abs__expand_activities_button = 2131099674;
    public static final int abs__home = 2131099658;
    public static final int abs__icon = 2131099678;
    public static final int abs__image = 2131099675;
    public static final int abs__imageButton = 2131099670;
    public static final int abs__list_item = 2131099677;
    public static final int abs__progress_circular = 2131099662;
    public static final int abs__progress_horizontal = 2131099663;
    public static final int abs__radio = 2131099684;
    /**
     * The abs__search_ constants and abs__submit_area together fill 2131099692 through 2131099702,
     * directly after edit_query at 2131099691.
     */
    public static final int abs__search_badge = 2131099693;
    public static final int abs__search_bar = 2131099692;
    public static final int abs__search_button = 2131099694;
    public static final int abs__search_close_btn = 2131099699;
    public static final int abs__search_edit_frame = 2131099695;
    public static final int abs__search_go_btn = 2131099701;
    public static final int abs__search_mag_icon = 2131099696;
    public static final int abs__search_plate = 2131099697;
    public static final int abs__search_src_text = 2131099698;
    public static final int abs__search_voice_btn = 2131099702;
    public static final int abs__shortcut = 2131099683;
    public static final int abs__split_action_bar = 2131099688;
    public static final int abs__submit_area = 2131099700;
    public static final int abs__textButton = 2131099671;
    public static final int abs__title = 2131099679;
    public static final int abs__titleDivider = 2131099680;
    public static final int abs__up = 2131099659;
    /**
     * disableHome, homeAsUp, listMode, normal, showCustom, showHome, showTitle, tabMode, useLogo
     * and wrap_content fill 2131099648 through 2131099657 with no gap. wrap_content holds
     * 2131099648, the lowest value in the class.
     */
    public static final int disableHome = 2131099657;
    public static final int edit_query = 2131099691;
    /**
     * fragmentContainer is listed in this group, but its value 2131099755 lies among the app's
     * views, between emptyWorkspaceText (2131099754) and welcomeBackgroundImage (2131099756).
     */
    public static final int fragmentContainer = 2131099755;
    public static final int homeAsUp = 2131099654;
    public static final int listMode = 2131099650;
    public static final int normal = 2131099649;
    public static final int showCustom = 2131099656;
    public static final int showHome = 2131099653;
    public static final int showTitle = 2131099655;
    public static final int tabMode = 2131099651;
    public static final int useLogo = 2131099652;
    public static final int wrap_content = 2131099648;
    
    /**
     * The three md__ values are consecutive, 2131099664 to 2131099666 with md__layout lowest. They
     * sit directly after abs__progress_horizontal (2131099663) and directly before
     * mdActiveViewPosition (2131099667).
     */
    public static final int md__content = 2131099665;
    public static final int md__layout = 2131099664;
    public static final int md__menu = 2131099666;

}
