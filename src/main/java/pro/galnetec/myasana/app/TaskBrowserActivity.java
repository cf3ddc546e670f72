/*
 * Runs the task browser inside a MenuDrawer. The drawer's ListView shows folders through
 * FoldersAdapter, and showTaskData turns the selected folder into a TaskBrowserAdapter for the
 * task list and a TaskPagerAdapter that reads the same adapter for the pages. The listener objects
 * built here each receive this activity, and sync progress arrives through
 * TaskBrowserSyncCallback, which is registered only between onStart and onStop. The options menu
 * and onActivityResult turn user actions into DatabaseHelper changes followed by
 * NotificationSender calls. onCreate must set up the folder adapter before the first showTaskData,
 * which reads the selected folder from it.
 */
package pro.galnetec.myasana.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import net.simonvt.menudrawer.MenuDrawer;

import java.util.Map;

import pro.galnetec.myasana.DrawableResources;
import pro.galnetec.myasana.FolderFilter;
import pro.galnetec.myasana.FolderType;
import pro.galnetec.myasana.FoldersAdapter;
import pro.galnetec.myasana.LayoutIds;
import pro.galnetec.myasana.NotificationSender;
import pro.galnetec.myasana.R;
import pro.galnetec.myasana.StringIds;
import pro.galnetec.myasana.Utils;
import pro.galnetec.myasana.ViewIds;
import pro.galnetec.myasana.data.AppPreferences;
import pro.galnetec.myasana.data.AsanaApi.ExtendedId;
import pro.galnetec.myasana.data.DatabaseHelper;
import pro.galnetec.myasana.data.SyncType;
import pro.galnetec.myasana.data.Task;
import pro.galnetec.myasana.data.TaskScope;
import pro.galnetec.myasana.data.UpdateService;
import pro.galnetec.myasana.data.User;

/**
 * The task browser: a drawer of workspaces, projects and tags, the chosen folder's task list and a
 * pager of task pages that follows the list selection. Edits go to the local change queue.
 */
public class TaskBrowserActivity extends SherlockActivity
{
    /**
     * Item ids of the options menu; onPrepareOptionsMenu finds items by them and
     * onOptionsItemSelected switches on them, so each must be distinct.
     */
    private static final int MENU_SYNC = 1;
    private static final int MENU_CREATE_TASK = 2;
    private static final int MENU_SORT = 3;
    private static final int MENU_SHOW_COMPLETED = 4;
    private static final int MENU_SETTINGS = 5;

    /**
     * Both come from getInstance singletons in onCreate. They stay null when a locked build
     * finishes early.
     */
    AppPreferences dataStore;
    DatabaseHelper taskRepository;
    MenuDrawer menuDrawer;
    /** The drawer's folders. */
    FoldersAdapter foldersAdapter;
    ListView foldersListView;
    /** The chosen folder's tasks. */
    TaskBrowserAdapter tasksAdapter;
    ListView tasksListView;
    /**
     * Rebuilt together with tasksAdapter whenever the folder changes, since it is constructed over
     * that adapter.
     */
    TaskPagerAdapter pagerAdapter;
    ViewPager viewPager;
    /**
     * The title last set by showTaskData: the folder's title, or the app name when no folder is
     * chosen.
     */
    String title;

    private View emptyView;
    /**
     * Null until onCreateOptionsMenu runs, which is why both animation methods check it first.
     */
    private MenuItem syncItem;
    private final TaskBrowserSyncCallback syncCallback = new TaskBrowserSyncCallback(this);
    /**
     * One instance serves both the empty view's button and the settings menu item.
     */
    private final SettingsClickListener settingsClickListener = new SettingsClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A locked build shows the settings' locked dialog here too: the widget's home button
        // stays live when locked.
        if (Utils.isLocked(this)) {
            // Finishing before any view or field is set up means no later lifecycle code of this
            // activity may rely on those fields when the app is locked.
            Utils.showBetaLockedDialog(this);
            finish();
            return;
        }
        // Window features must be requested before content is added, so this comes before
        // MenuDrawer.attach and setContentView.
        requestWindowFeature(Window.FEATURE_PROGRESS);

        dataStore = AppPreferences.getInstance(this);
        taskRepository = DatabaseHelper.getInstance(this);

        // The widget's folder is shown first; without one the browser's last folder.
        ExtendedId selectedFolder = new ExtendedId(getIntent().getBundleExtra("pro.galnetec.myasana.EXTRA_SELECTED_FOLDER"));
        // An intent without a usable folder yields TaskScope.UNKNOWN, which falls back to the
        // folder stored by the last showTaskData.
        if (selectedFolder.type == TaskScope.UNKNOWN) {
            selectedFolder = dataStore.getBrowserFolder();
        }

        menuDrawer = MenuDrawer.attach(this);
        menuDrawer.setContentView(LayoutIds.task_browser_activity);
        foldersListView = new ListView(this);
        menuDrawer.setMenuView(foldersListView);
        menuDrawer.setOnDrawerStateChangeListener(new DataStoreSyncListener(this));

        // The adapter keeps the current selection; getSelectedId reads it here and in the menu
        // code, so it is the single source of the chosen folder.
        foldersAdapter = new FoldersAdapter(this, new FolderFilter(FolderType.SYNCED), selectedFolder, menuDrawer);
        foldersAdapter.registerDataSetObserver(new InvalidateListener(this));
        foldersListView.setAdapter(foldersAdapter);
        foldersListView.setOnItemClickListener(new TaskItemClickListener(this));

        tasksListView = (ListView) findViewById(ViewIds.listView);
        viewPager = (ViewPager) findViewById(ViewIds.fragmentContainer);
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
        emptyView = findViewById(ViewIds.listEmptyView);
        findViewById(ViewIds.button).setOnClickListener(settingsClickListener);

        // On this first call tasksAdapter is still null, so showTaskData always takes its branch
        // that builds both adapters; Long.MIN_VALUE asks for no particular task.
        showTaskData(null, Long.MIN_VALUE);
        // Runs after showTaskData so that, with no folders, the list and pager just set up are
        // hidden again.
        updateVisibility();

        // The drawer opens by itself until the user has seen it once.
        if (!dataStore.isMenuDrawerOpened()) {
            menuDrawer.openMenu();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Paired with the unregister in onStop, so sync callbacks reach the activity only while it
        // is started.
        syncCallback.register(this, true, true, true);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        syncCallback.unregister(this);
    }

    /**
     * Leaving a text field saves it, through its focus listener.
     */
    void hideKeyboard()
    {
        // With no focused view there is no keyboard to hide and nothing to save.
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            focus.clearFocus();
        }
    }

    /**
     * The pages stay hidden until a task is chosen in the list.
     */
    void hideTaskInfo()
    {
        viewPager.setVisibility(View.GONE);
    }

    void selectTask(int position, Task task)
    {
        // The old position is read before it is overwritten so both the previously and the newly
        // selected rows can be redrawn, without refreshing the whole list.
        int oldPosition = tasksAdapter.getModel().getSelectedPosition();
        tasksAdapter.getModel().setSelectedPosition(position);
        Utils.refreshListItem(tasksListView, oldPosition);
        Utils.refreshListItem(tasksListView, position);
        // The pager may have been hidden by hideTaskInfo, so it is shown again before it is moved
        // to the task's page.
        viewPager.setVisibility(View.VISIBLE);
        showSelectedPage();
    }

    /**
     * Shows the tasks of the folder chosen in the drawer. The same folder is reloaded in place,
     * temporary ids resolved through idRemapping; taskId, unless Long.MIN_VALUE, is selected.
     */
    void showTaskData(Map idRemapping, long taskId)
    {
        ExtendedId folder = foldersAdapter.getSelectedId();
        // A new folder, or the first call, needs fresh adapters; otherwise the current ones are
        // refreshed so the list keeps its state.
        if (tasksAdapter == null || !folder.equals(tasksAdapter.getModel().getCurrentId())) {
            // The constructor receives taskId, so a requested task is selected as the folder is
            // loaded.
            tasksAdapter = new TaskBrowserAdapter(this, idRemapping, folder, taskId);
            tasksAdapter.getModel().setSelectionListener(new ItemClickDelegate(this));
            tasksAdapter.getModel().setToggleListener(new TaskCompleteToggleListener(this));
            tasksListView.setAdapter(tasksAdapter);

            pagerAdapter = new TaskPagerAdapter(this, tasksAdapter);
            pagerAdapter.setNameListener(new TaskNameListener(this));
            pagerAdapter.setNotesListener(new TaskBrowserUpdateListener(this));
            pagerAdapter.setAssigneeListener(new AssigneeRemoveListener(this));
            pagerAdapter.setDueShortcutListener(new TaskPriorityListener(this));
            pagerAdapter.setDueDateListener(new DueDateClickListener(this));
            pagerAdapter.setAddProjectListener(new ProjectFolderListener(this));
            pagerAdapter.setAddTagListener(new TagFolderListener(this));
            pagerAdapter.setProjectRemoveListener(new ProjectRemoveListener(this));
            pagerAdapter.setTagRemoveListener(new TagRemoveListener(this));
            viewPager.setAdapter(pagerAdapter);
        } else {
            // The remapping is set before notifyDataSetChanged so the redrawn rows already resolve
            // the remapped ids.
            tasksAdapter.getModel().setIdRemapping(idRemapping);
            tasksAdapter.notifyDataSetChanged();
            // indexOfTaskId gives a negative position when the task is not in the list; then, as
            // with Long.MIN_VALUE, the previous selection is kept. Example: refreshList after a
            // sort change passes Long.MIN_VALUE, so position is -1 and only the pages are
            // refreshed.
            int position = taskId != Long.MIN_VALUE ? tasksAdapter.getModel().indexOfTaskId(taskId) : -1;
            if (position >= 0) {
                tasksAdapter.getModel().setSelectedPosition(position);
            }
            pagerAdapter.notifyDataSetChanged();
            pagerAdapter.refreshPages(viewPager);
        }
        showSelectedPage();

        // Stored on every call, so a later launch without a widget folder reopens this one.
        dataStore.setBrowserFolder(folder);
        title = folder.type != TaskScope.UNKNOWN ? foldersAdapter.getSelectedTitle() : getString(StringIds.app_name);
        setTitle(title);
    }

    private void showSelectedPage()
    {
        // The pager only moves when a task is selected and the task list is loaded; a page index
        // below zero leaves it where it is.
        long selectedId = tasksAdapter.getModel().getSelectedId();
        if (selectedId != Long.MIN_VALUE && tasksAdapter.getModel().getTasks() != null) {
            int page = pagerAdapter.indexOfTask(selectedId);
            if (page >= 0) {
                // Passing false jumps to the page without a scroll animation.
                viewPager.setCurrentItem(page, false);
            }
        }
    }

    /**
     * Reloads the folders and then the tasks, after a sync or a settings change.
     */
    void refreshData(Map idRemapping)
    {
        // The folders are refreshed before showTaskData reads the selected folder and rebuilds or
        // reloads the tasks.
        foldersAdapter.notifyDataSetChanged();
        showTaskData(idRemapping, Long.MIN_VALUE);
    }

    /**
     * Without any folder to browse only the way to the settings is shown.
     */
    void updateVisibility()
    {
        // The list and the pager are shown only when the folders adapter reports child items;
        // otherwise only the empty view with its settings button remains.
        boolean hasFolders = foldersAdapter.hasChildItems();
        emptyView.setVisibility(hasFolders ? View.GONE : View.VISIBLE);
        tasksListView.setVisibility(hasFolders ? View.VISIBLE : View.GONE);
        viewPager.setVisibility(hasFolders ? View.VISIBLE : View.GONE);
    }

    void updateMenuItems()
    {
        // Invalidating the menu makes ActionBarSherlock prepare it again, so onPrepareOptionsMenu
        // re-reads the folder's sort and completed settings.
        supportInvalidateOptionsMenu();
    }

    void startSyncAnimation()
    {
        if (syncItem != null) {
            // The rotating layout replaces the item's icon while the sync runs; stopSyncAnimation
            // sets the action view back to null, which shows the icon again.
            syncItem.setActionView(LayoutIds.rotate_sync_icon_layout);
            syncItem.getActionView().startAnimation(AnimationUtils.loadAnimation(this, DrawableResources.rotate_sync_icon));
        }
    }

    void stopSyncAnimation()
    {
        if (syncItem != null && syncItem.getActionView() != null) {
            syncItem.getActionView().clearAnimation();
            syncItem.setActionView(null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Kept in a field so the sync animation can be started and stopped on this item later.
        syncItem = menu.add(Menu.NONE, MENU_SYNC, Menu.NONE, StringIds.btn_sync);
        syncItem.setIcon(R.drawable.ic_widget_sync);
        syncItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.NONE, MENU_CREATE_TASK, Menu.NONE, StringIds.btn_create_task);
        menu.add(Menu.NONE, MENU_SORT, Menu.NONE, StringIds.btn_sort_date);
        menu.add(Menu.NONE, MENU_SHOW_COMPLETED, Menu.NONE, StringIds.btn_show_completed).setCheckable(true);
        menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, StringIds.btn_settings);
        // A menu built while a sync is already running starts with the plain icon, so the
        // animation is started here.
        if (UpdateService.isSyncRunning()) {
            startSyncAnimation();
        }
        return true;
    }

    /**
     * The folder's actions need a folder; the sort item offers the order not in use.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        ExtendedId folder = foldersAdapter.getSelectedId();
        boolean hasFolder = folder.type != TaskScope.UNKNOWN;
        menu.findItem(MENU_CREATE_TASK).setVisible(hasFolder);
        // Tag folders offer no sort item.
        menu.findItem(MENU_SORT).setVisible(hasFolder && folder.type != TaskScope.TAG);
        // Example: a stored order of 1 titles the item btn_sort_date, and choosing it stores 2.
        menu.findItem(MENU_SORT).setTitle(dataStore.getBrowserSortOrder(folder) == 1 ? StringIds.btn_sort_date : StringIds.btn_sort_priority);
        menu.findItem(MENU_SHOW_COMPLETED).setVisible(hasFolder);
        menu.findItem(MENU_SHOW_COMPLETED).setChecked(dataStore.isBrowserShowCompleted(folder));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Runs first so a text field being edited is saved before any action changes or reloads
        // the data.
        hideKeyboard();
        ExtendedId folder = foldersAdapter.getSelectedId();
        switch (item.getItemId()) {
        case MENU_SYNC:
            Intent sync = new Intent(this, UpdateService.class);
            sync.putExtra("pro.galnetec.myasana.EXTRA_MANUAL_SYNC", true);
            // 2 is the code whose progress TaskBrowserSyncCallback shows.
            sync.putExtra("pro.galnetec.myasana.EXTRA_RETURN_CODE", 2);
            sync.putExtra("pro.galnetec.myasana.EXTRA_SYNC_TYPE", SyncType.SYNC_NORMAL.toString());
            startService(sync);
            return true;
        case MENU_CREATE_TASK:
            createTask(folder);
            return true;
        case MENU_SORT:
            // Any stored value other than 1 becomes 1 on the next toggle; 1 becomes 2.
            dataStore.setBrowserSortOrder(folder, dataStore.getBrowserSortOrder(folder) == 1 ? 2 : 1);
            // refreshList reloads the tasks and re-prepares the menu, so the sort title and
            // completed check follow the new setting.
            refreshList();
            return true;
        case MENU_SHOW_COMPLETED:
            dataStore.setBrowserShowCompleted(folder, !dataStore.isBrowserShowCompleted(folder));
            refreshList();
            return true;
        case MENU_SETTINGS:
            settingsClickListener.onClick(null);
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    private void refreshList()
    {
        showTaskData(null, Long.MIN_VALUE);
        updateMenuItems();
    }

    /**
     * A new task in the folder shown: assigned to the user in My tasks, in the project or tag
     * otherwise. Its page takes the focus for the name.
     */
    private void createTask(ExtendedId folder)
    {
        // The task starts empty, with no due date (-1, the same value onActivityResult uses when
        // no date is returned) and no projects or tags.
        User me = dataStore.getMeUser();
        Task task = new Task();
        task.workspaceId = folder.workspaceId;
        task.name = "";
        task.notes = "";
        task.completed = false;
        task.dueOn = -1L;
        task.projectIds = new long[0];
        task.tagIds = new long[0];
        if (folder.type == TaskScope.MY_TASKS) {
            task.assigneeId = me.id;
            task.assigneeStatus = 1;
        }
        // addCreateChange gives the new task's id; Long.MIN_VALUE means no task was created, and
        // then nothing else is done.
        task.id = taskRepository.addCreateChange(task, me);
        if (task.id == Long.MIN_VALUE) {
            return;
        }
        // The project or tag link is added only after the task has an id to link to.
        if (folder.type == TaskScope.PROJECT) {
            taskRepository.addProjectToTask(task.id, folder.id);
        } else if (folder.type == TaskScope.TAG) {
            taskRepository.addTagToTask(task.id, folder.id);
        }
        NotificationSender.sendTaskAddedToFolder(this, task, folder, me);

        // The folder is unchanged, so showTaskData takes its reload branch and selects the new
        // task by its id.
        showTaskData(null, task.id);
        viewPager.setVisibility(View.VISIBLE);
        // The pager is made visible before focusTask, since hideTaskInfo may have hidden it.
        pagerAdapter.focusTask(viewPager, task.id);
    }

    /**
     * 10 due date, 11 and 12 confirmed project and tag removal, 13 and 14 a project and a tag
     * picked, 15 confirmed unassignment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen or one that returns no data changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        User user = dataStore.getMeUser();
        Bundle extra = data.getBundleExtra("pro.galnetec.myasana.EXTRA_EXTRA");

        if (requestCode == 10 || requestCode == 15) {
            // Requests 10 and 15 read the task straight from the extra bundle.
            Task task = new Task(extra);
            // The edit carries only the id, the workspace and the one changed field; the task as
            // it was goes to NotificationSender together with it.
            Task newTask = new Task();
            newTask.id = task.id;
            newTask.workspaceId = task.workspaceId;
            if (requestCode == 10) {
                // A result without a due date stores -1.
                newTask.dueOn = data.getLongExtra("pro.galnetec.myasana.EXTRA_DUE_DATE", -1);
            } else {
                newTask.assigneeId = -1L;
            }
            taskRepository.addEditChange(newTask, user);
            NotificationSender.sendTaskMovedBetweenFolders(this, task, newTask, user);
        } else if (requestCode == 11 || requestCode == 12) {
            // The removal results nest the task in the extra bundle, beside the id of the project
            // or tag to remove.
            Task task = new Task(extra.getBundle("pro.galnetec.myasana.DIALOG_EXTRA_TASK"));
            if (requestCode == 11) {
                taskRepository.removeProjectFromTask(task.id, extra.getLong("pro.galnetec.myasana.DIALOG_EXTRA_PROJECT_ID"));
            } else {
                taskRepository.removeTagFromTask(task.id, extra.getLong("pro.galnetec.myasana.DIALOG_EXTRA_TAG_ID"));
            }
            // The same task is passed as both the old and the new one.
            NotificationSender.sendTaskMovedBetweenFolders(this, task, task, user);
        } else if (requestCode == 13 || requestCode == 14) {
            Task task = new Task(extra);
            // The chosen project or tag comes back as a folder id in its own extra.
            ExtendedId folder = new ExtendedId(data.getBundleExtra("pro.galnetec.myasana.EXTRA_FOLDER"));
            if (requestCode == 13) {
                taskRepository.addProjectToTask(task.id, folder.id);
            } else {
                taskRepository.addTagToTask(task.id, folder.id);
            }
            NotificationSender.sendTaskAddedToFolder(this, task, folder, user);
        }
    }
}
