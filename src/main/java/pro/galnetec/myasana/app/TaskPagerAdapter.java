/*
 * Builds one scrollable editing page per task for a ViewPager, with name, notes, assignee,
 * assignee status, due date, project and tag controls, and a single message page when there are no
 * tasks. loadData pulls tasks, project and tag maps and the workspace from dataProvider's model;
 * the constructor and notifyDataSetChanged both call it. instantiateItem builds a page's view tree
 * once and keeps the parts that change in a TaskRowHolder set as the row's tag, which also serves
 * as the pager's key object. bindTask fills that tree from a Task and attaches fresh listener
 * objects, and updateTask and refreshPages call it again for pages already built. User edits leave
 * through callbacks installed with the public setters, which the small listener classes read from
 * this adapter when an event fires.
 */
package pro.galnetec.myasana.app;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import pro.galnetec.myasana.ColorResources;
import pro.galnetec.myasana.DimenResources;
import pro.galnetec.myasana.DrawableIds;
import pro.galnetec.myasana.StringIds;
import pro.galnetec.myasana.Utils;
import pro.galnetec.myasana.data.AppPreferences;
import pro.galnetec.myasana.data.Project;
import pro.galnetec.myasana.data.ProjectItem;
import pro.galnetec.myasana.data.TagItem;
import pro.galnetec.myasana.data.Task;
import pro.galnetec.myasana.data.User;
import pro.galnetec.myasana.ui.FlowLayout;
import pro.galnetec.myasana.ui.FlowLayoutParams;
import pro.galnetec.myasana.ui.TaskNameEditText;

public class TaskPagerAdapter extends PagerAdapter {
	/**
	 * Source of the model; loadData is the only place it is read.
	 */
	private final TaskBrowserAdapter dataProvider;
	/**
	 * Tasks in page order, so page i shows tasks[i]; null or empty means the pager shows one
	 * placeholder page.
	 */
	private Task[] tasks;
	/**
	 * Lookup tables from the entries of a task's projectIds and tagIds to ProjectItem and TagItem;
	 * ids with no entry are left off the page.
	 */
	private Map projectsById;
	private Map tagsById;
	/**
	 * Only its personal flag is used here: when set, bindTask hides the whole tag section.
	 */
	private Project workspace;
	
	/**
	 * Pixel offsets from dimension resources, resolved once in the constructor and used for all
	 * paddings and chip spacing.
	 */
	private final int smallPadding;
	private final int mediumPadding;
	private final int largePadding;
	/**
	 * Fixed height for the buttons and chips, derived from 32 dp in the constructor.
	 */
	private final int buttonHeight;
	/**
	 * Passed to TextView.setTextSize(float), so it is read as 14 sp.
	 */
	private final int buttonTextSize;
	/**
	 * Due-date button text colours, chosen in bindTask: plain, soon and passed.
	 */
	private final int dueTextColor; 
	private final int soonTextColor; 
	private final int passedTextColor;
	private final AppPreferences preferences;
	
	/**
	 * Callback fields are package-private because the listener classes in this package read them
	 * when an event fires, not when a page is bound; a setter called after pages exist still takes
	 * effect, and a null field turns the event into a no-op.
	 */
	OnTaskTextListener nameListener;
	public void setNameListener(OnTaskTextListener nameListener) {
		this.nameListener = nameListener;
	}

	OnTaskTextListener notesListener;
	public void setNotesListener(OnTaskTextListener notesListener) {
		this.notesListener = notesListener;
	}

	/**
	 * Receives the task with a user id, or -1 to remove the assignee.
	 */
	OnTaskLongChangeListener assigneeListener;
	public void setAssigneeListener(OnTaskLongChangeListener assigneeListener) {
		this.assigneeListener = assigneeListener;
	}
	
	/**
	 * Receives the task with an assignee status code, 2 for today and 3 for upcoming, as sent by
	 * DueTodayClickListener and DueUpcomingClickListener.
	 */
	OnTaskIntChangeListener dueShortcutListener;
	public void setDueShortcutListener(OnTaskIntChangeListener dueShortcutListener) {
		this.dueShortcutListener = dueShortcutListener;
	}
	
	OnTaskActionListener dueDateListener;
	public void setDueDateListener(OnTaskActionListener dueDateListener) {
		this.dueDateListener = dueDateListener;
	}
	
	OnTaskActionListener addProjectListener;
	public void setAddProjectListener(OnTaskActionListener addProjectListener) {
		this.addProjectListener = addProjectListener;
	}
	
	OnTaskActionListener addTagListener;
	public void setAddTagListener(OnTaskActionListener addTagListener) {
		this.addTagListener = addTagListener;
	}

	/**
	 * Receives the task together with the ProjectItem whose chip was clicked; tagRemoveListener
	 * below does the same with a TagItem.
	 */
	OnProjectRemoveListener projectRemoveListener;
	public void setProjectRemoveListener(OnProjectRemoveListener projectRemoveListener) {
		this.projectRemoveListener = projectRemoveListener;
	}

	OnTagRemoveListener tagRemoveListener;
	public void setTagRemoveListener(OnTagRemoveListener tagRemoveListener) {
		this.tagRemoveListener = tagRemoveListener;
	}
	
	/**
	 * Resolves sizes and colours once from the context's resources, then loads the model so
	 * getCount and instantiateItem have data before the first notifyDataSetChanged.
	 */
	public TaskPagerAdapter(Context context, TaskBrowserAdapter dataProvider) {
		this.dataProvider = dataProvider;
		
		Resources res = context.getResources();
        smallPadding = res.getDimensionPixelOffset(DimenResources.padding_small);
        mediumPadding = res.getDimensionPixelOffset(DimenResources.padding_medium);
        largePadding = res.getDimensionPixelOffset(DimenResources.padding_large);
        
        buttonHeight = Utils.dpToPx(context.getResources().getDisplayMetrics(), 32);
        buttonTextSize = 14;
        
        dueTextColor = res.getColor(ColorResources.app_list_due_date_text);
        soonTextColor = res.getColor(ColorResources.app_list_due_date_soon_text);
        passedTextColor = res.getColor(ColorResources.app_list_due_date_passed_text);
        preferences = AppPreferences.getInstance(context);

	    loadData();
	}
	
	/**
	 * Replaces all four references from the current model; pages already built keep showing the
	 * old data until they are rebound.
	 */
	private void loadData() {
		tasks = dataProvider.getModel().getTasks();
		projectsById = dataProvider.getModel().getProjectMap();
		tagsById = dataProvider.getModel().getTagMap();
		workspace = dataProvider.getModel().getWorkspace();
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Reloads before calling super so that the getCount and getItemPosition calls made while
		// the pager updates already see the new tasks array.
		loadData();
		super.notifyDataSetChanged();
	}

	/**
	 * Rebinds the page of one task if the pager currently holds it; a page not yet instantiated is
	 * skipped and gets bound later in instantiateItem. Every task with a matching id is bound in
	 * turn, so with duplicate ids the last one stays on screen.
	 */
	public void updateTask(ViewPager pager, long taskId) {
		View row = findPage(pager, taskId);
		if (row != null) {
			for (Task task : tasks) {				
				if (task.id == taskId) {
					bindTask(row, task);
				}
			}
		}
	}

	/**
	 * Rebinds every instantiated task page from the current tasks array. The placeholder message
	 * view never gets a tag, so it is skipped, and a page whose id is no longer in tasks is left
	 * unchanged.
	 */
	public void refreshPages(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); ++i) {
			View row = pager.getChildAt(i);
			Object tag = row.getTag();
			if (tag != null && tag instanceof TaskRowHolder) {
				TaskRowHolder holder = (TaskRowHolder) row.getTag();
				for (Task task : tasks) {				
					if (task.id == holder.id) {
						bindTask(row, task);
					}
				}
			}
		}
	}

	@Override
	public int getCount() {
		// Never below 1, because an empty list still shows the message page: null or empty tasks
		// give 1, three tasks give 3.
		return tasks != null && tasks.length > 0 ? tasks.length : 1;
	}

	@Override
	public int getItemPosition(Object object) {
		// Pages keep their place by task id: a task still present returns its new index, so the
		// pager moves the page there. The placeholder's id is Long.MIN_VALUE, which indexOfTask
		// never matches, so it gets POSITION_NONE and is dropped once tasks appear.
		TaskRowHolder holder = (TaskRowHolder) object;
		int idx = indexOfTask(holder.id);
		if (idx < 0) {
			return POSITION_NONE;
		} else {
			return idx;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key object instantiateItem returns is the holder, not the view, so the page view is
		// matched through holder.rowView.
		return view == ((TaskRowHolder)object).rowView;
	}

	public View findPage(ViewPager pager, long taskId) {
		// View.findViewWithTag compares tags with equals, so this finds a row only if
		// TaskRowHolder's equals matches holders by id; the probe holder carries no views.
		TaskRowHolder search = new TaskRowHolder(this, taskId);
		return pager.findViewWithTag(search);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Builds the page for a position, adds it to the container and returns its TaskRowHolder
		// as the key. Views that bindTask later changes are stored in the holder, while static
		// labels stay local.
		Context context = container.getContext();
		TaskRowHolder holder;
		
		if (tasks != null && tasks.length > 0) {
	        // position is below tasks.length here because getCount returns tasks.length in this
	        // branch.
	        Task task = tasks[position];
	        holder = new TaskRowHolder(this, task.id);
	        
	    	// A ScrollView hosts only one direct child, so all fields go into one vertical
	    	// LinearLayout; the order of the addView calls below is the top-to-bottom order on
	    	// screen.
	    	ScrollView rowView = new ScrollView(context);
	    	holder.rowView = rowView;
	    	rowView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	        LinearLayout content = new LinearLayout(context);
	        content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	        content.setOrientation(LinearLayout.VERTICAL);
	        content.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
	        rowView.addView(content);
	        ((ViewPager)container).addView(rowView);
	        
			holder.nameText = new TaskNameEditText(context);
			holder.nameText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			holder.nameText.setHint(StringIds.task_name_hint);
			holder.nameText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
			holder.nameText.setImeOptions(EditorInfo.IME_ACTION_DONE);
			content.addView(holder.nameText);
			
			holder.notesText = new EditText(context);
			holder.notesText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			holder.notesText.setHint(StringIds.task_notes_hint);
			holder.notesText.setTextSize(14);
			content.addView(holder.notesText);

	        /* Assignee */

	        TextView assigneeLabel = new TextView(context);
			assigneeLabel.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			assigneeLabel.setPadding(0, mediumPadding, 0, 0);
	        assigneeLabel.setText(StringIds.assignee);
	        content.addView(assigneeLabel);
	        
	        // assignToMeButton sits here next to assigneeButton. bindTask shows only one of the two.
	        LinearLayout assigneeRegion = new LinearLayout(context);
	        assigneeRegion.setPadding(largePadding, smallPadding, mediumPadding, smallPadding);
	        content.addView(assigneeRegion);
	        
	        // Shows the assignee's name or a generic label with a remove icon on the right;
	        // bindTask attaches the listener that clears the assignee.
	        holder.assigneeButton = new Button(context);
	        holder.assigneeButton.setPadding(smallPadding, 0, 0, 0);
	        holder.assigneeButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, buttonHeight));
	        holder.assigneeButton.setTextSize(buttonTextSize);

	        holder.assigneeButton.setBackgroundResource(DrawableIds.app_btn_assignee_bg);
	        holder.assigneeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.ic_btn_remove_light, 0);
	        holder.assigneeButton.setSingleLine();
	        assigneeRegion.addView(holder.assigneeButton);
	        
	        holder.assignToMeButton = new Button(context);
	        holder.assignToMeButton.setPadding(smallPadding, 0, smallPadding, 0);
	        holder.assignToMeButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, buttonHeight));
	        holder.assignToMeButton.setTextSize(buttonTextSize);
	        holder.assignToMeButton.setText(StringIds.btn_assign_to_me);
	        holder.assignToMeButton.setBackgroundResource(DrawableIds.app_btn_bg);
	        assigneeRegion.addView(holder.assignToMeButton);

	        // Holds the today, upcoming and later buttons; bindTask shows it only when the current
	        // user is the assignee.
	        holder.statusPicker = new FlowLayout(context);
	        holder.statusPicker.setPadding(largePadding, 0, 0, 0);
	        content.addView(holder.statusPicker);

	        holder.todayButton = new Button(context);
	        FlowLayoutParams params = new FlowLayoutParams(smallPadding, smallPadding, buttonHeight);
	        holder.todayButton.setLayoutParams(params);
	        holder.todayButton.setPadding(0, 0, smallPadding, 0);
	        holder.todayButton.setTextSize(buttonTextSize);
	        holder.todayButton.setText(StringIds.today);
	        holder.todayButton.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.ic_btn_today, 0, 0, 0);
	        holder.todayButton.setBackgroundResource(DrawableIds.app_btn_bg);
	        holder.statusPicker.addView(holder.todayButton);

	        holder.upcomingButton = new Button(context);
	        params = new FlowLayoutParams(smallPadding, smallPadding, buttonHeight);
	        holder.upcomingButton.setLayoutParams(params);
	        holder.upcomingButton.setPadding(0, 0, smallPadding, 0);
	        holder.upcomingButton.setTextSize(buttonTextSize);
	        holder.upcomingButton.setText(StringIds.upcoming);
	        holder.upcomingButton.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.ic_btn_upcoming, 0, 0, 0);
	        holder.upcomingButton.setBackgroundResource(DrawableIds.app_btn_bg);
	        holder.statusPicker.addView(holder.upcomingButton);

	        holder.laterButton = new Button(context);
	        params = new FlowLayoutParams(smallPadding, smallPadding, buttonHeight);
	        holder.laterButton.setLayoutParams(params);
	        holder.laterButton.setPadding(0, 0, smallPadding, 0);
	        holder.laterButton.setTextSize(buttonTextSize);
	        holder.laterButton.setText(StringIds.later);
	        holder.laterButton.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.ic_btn_later, 0, 0, 0);
	        holder.laterButton.setBackgroundResource(DrawableIds.app_btn_bg);
	        holder.statusPicker.addView(holder.laterButton);

	        /* Due date */

	        TextView dueDateLabel = new TextView(context);
	        dueDateLabel.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	        dueDateLabel.setText(StringIds.due_date);
	        dueDateLabel.setPadding(0, smallPadding, 0, 0);
	        content.addView(dueDateLabel);
	        
	        LinearLayout dueDateRegion = new LinearLayout(context);
	        dueDateRegion.setPadding(largePadding, smallPadding, 0, 0);
	        content.addView(dueDateRegion);
	        
	        // bindTask sets its text and colour: the add-due-date text when there is no date,
	        // otherwise the formatted date.
	        holder.dueDateButton = new Button(context);
	        holder.dueDateButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, buttonHeight));
	        holder.dueDateButton.setTextSize(buttonTextSize);
	        holder.dueDateButton.setPadding(smallPadding, 0, smallPadding, 0);
	        holder.dueDateButton.setBackgroundResource(DrawableIds.app_btn_bg);
	        dueDateRegion.addView(holder.dueDateButton);

			 
	        TextView projectsLabel = new TextView(context);
	        projectsLabel.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	        projectsLabel.setText(StringIds.projects);
	        projectsLabel.setPadding(0, mediumPadding, 0, 0);
	        content.addView(projectsLabel);
	        
	        // Emptied and refilled with one chip per project on every bindTask.
	        holder.projectsPicker = new FlowLayout(context);
	        holder.projectsPicker.setPadding(largePadding, smallPadding, 0, 0);
	        content.addView(holder.projectsPicker);
	        
	        LinearLayout projectRegion = new LinearLayout(context);
	        projectRegion.setPadding(largePadding, 0, 0, 0);
	        content.addView(projectRegion);
	        
	        holder.addProjectButton = new Button(context);
	        holder.addProjectButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, buttonHeight));
	        holder.addProjectButton.setTextSize(buttonTextSize);
	        holder.addProjectButton.setText(StringIds.btn_add_project);
	        holder.addProjectButton.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.ic_btn_add_light, 0, 0, 0);
	        holder.addProjectButton.setBackgroundResource(DrawableIds.app_btn_bg);
	        holder.addProjectButton.setPadding(0, 0, smallPadding, 0);
	        projectRegion.addView(holder.addProjectButton);

			// Kept in the holder, unlike the other labels, because bindTask hides it in personal
			// workspaces along with tagsPicker and addTagRegion.
			holder.tagsLabel = new TextView(context);
			holder.tagsLabel.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			holder.tagsLabel.setText(StringIds.tags);
			holder.tagsLabel.setPadding(0, mediumPadding, 0, 0);
			content.addView(holder.tagsLabel);
	        
	        holder.tagsPicker = new FlowLayout(context);
	        holder.tagsPicker.setPadding(largePadding, smallPadding, 0, 0);
	        content.addView(holder.tagsPicker);
	        
			holder.addTagRegion = new LinearLayout(context);
			holder.addTagRegion.setPadding(largePadding, 0, 0, 0);
			content.addView(holder.addTagRegion);
			
	        holder.addTagButton = new Button(context);
	        holder.addTagButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, buttonHeight));
	        holder.addTagButton.setTextSize(buttonTextSize);
	        holder.addTagButton.setText(StringIds.btn_add_tag);
	        holder.addTagButton.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.ic_btn_add_light, 0, 0, 0);
	        holder.addTagButton.setBackgroundResource(DrawableIds.app_btn_bg);
	        holder.addTagButton.setPadding(0, 0, smallPadding, 0);
	        holder.addTagRegion.addView(holder.addTagButton);
			
			// The tag must be set before bindTask, which reads the holder back through
			// row.getTag(); it also lets findPage, refreshPages and focusTask locate the page.
			holder.rowView.setTag(holder);
			bindTask(holder.rowView, task);
		} else {
			// Placeholder page for an empty task list: its view gets no tag and its holder gets id
			// Long.MIN_VALUE, which getItemPosition turns into POSITION_NONE.
			TextView msg = new TextView(context);
			msg.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			msg.setGravity(Gravity.CENTER);
			msg.setText(StringIds.browser_no_task_selected);
	        
	        ((ViewPager)container).addView(msg);
	        holder = new TaskRowHolder(this, Long.MIN_VALUE);
	        holder.rowView = msg;
		}
        return holder;
	}

	/**
	 * Fills a page built by instantiateItem from task; row's tag must be its TaskRowHolder or the
	 * cast fails. Each call installs new listener objects that capture this task and replace those
	 * of the previous bind, so later events carry the Task passed most recently.
	 */
	public void bindTask(View row, final Task task) {
		Context context = row.getContext();
		// me.id is read right away, so getMeUser must return a user before any page is bound.
		User me = preferences.getMeUser();
		// -1 marks no assignee, the same value ClearDueDateClickListener sends. Example:
		// assigneeId 42 with me.id 42 makes both flags true; assigneeId 42 with me.id 7 shows the
		// generic label and hides the status picker.
		boolean hasAssignee = task.assigneeId != -1;
	    boolean meAssignee = task.assigneeId == me.id;

        TaskRowHolder holder = (TaskRowHolder) row.getTag();
        
        holder.nameText.setText(task.name);
        holder.nameText.setOnFocusChangeListener(new NameFocusListener(this, task));
        holder.notesText.setText(task.notes);
        holder.notesText.setOnFocusChangeListener(new NotesFocusListener(this, task));

        // Exactly one of assigneeButton and assignToMeButton is visible after binding.
        if (hasAssignee) {
	        holder.assigneeButton.setVisibility(View.VISIBLE);
	        holder.assignToMeButton.setVisibility(View.GONE);
	        // Clicking the shown assignee sends -1 through assigneeListener, which removes the
	        // assignee.
	        holder.assigneeButton.setOnClickListener(new ClearDueDateClickListener(this, task));
	        if (meAssignee) {
	        	holder.assigneeButton.setText(me.name);
	        } else {
	        	holder.assigneeButton.setText(StringIds.someone);
	        }
        } else {
            holder.assigneeButton.setVisibility(View.GONE);
            holder.assignToMeButton.setVisibility(View.VISIBLE);
            // AssigneeClickListener sends me.id, so this button assigns the current user.
            holder.assignToMeButton.setOnClickListener(new AssigneeClickListener(this, task, me));
        }
        
        //Dla innego użytkownika nie pokazuj stanu
        if (meAssignee) {
            // Each status button is set to BOLD or NORMAL explicitly because rebinding reuses the
            // buttons, and bold from an earlier status would otherwise remain; for example, status
            // 3 bolds only upcomingButton.
            holder.statusPicker.setVisibility(View.VISIBLE);
            // Assignee status: 2 = today, 3 = upcoming, 4 = later
			if (task.assigneeStatus == 2) {
				holder.todayButton.setTypeface(null, Typeface.BOLD);
			} else {
				holder.todayButton.setTypeface(null, Typeface.NORMAL);
			}
            holder.todayButton.setOnClickListener(new DueTodayClickListener(this, task));

			if (task.assigneeStatus == 3) {
				holder.upcomingButton.setTypeface(null, Typeface.BOLD);
			} else {
				holder.upcomingButton.setTypeface(null, Typeface.NORMAL);
			}
			holder.upcomingButton.setOnClickListener(new DueUpcomingClickListener(this, task));

			if (task.assigneeStatus == 4) {
				holder.laterButton.setTypeface(null, Typeface.BOLD);
			} else {
				holder.laterButton.setTypeface(null, Typeface.NORMAL);
			}
			holder.laterButton.setOnClickListener(new PriorityClickListener(this, task));
        } else {
            holder.statusPicker.setVisibility(View.GONE);
        }
        
        // A negative dueOn means no due date; any other value goes to new Date(long) as epoch
        // milliseconds.
        if (task.dueOn < 0) {
        	holder.dueDateButton.setText(StringIds.btn_add_due_date);
        	holder.dueDateButton.setTextColor(dueTextColor);
        } else {
        	Date dueDate = new Date(task.dueOn);
        	// Formatted in the MEDIUM date style of the default locale.
        	holder.dueDateButton.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(dueDate));
    		// A passed or soon date gets its warning colour; the "add due date" text and any other
    		// date the plain one.
    		switch (Utils.getDueStatus(dueDate)) {
			case PASSED:
				holder.dueDateButton.setTextColor(passedTextColor);
				break;
			case SOON:
				holder.dueDateButton.setTextColor(soonTextColor);
				break;
			default:
				holder.dueDateButton.setTextColor(dueTextColor);
				break;
			}
        }
        holder.dueDateButton.setOnClickListener(new StatusClickListener(this, task));
        
        // Chips are rebuilt from scratch on each bind; without removeAllViews a rebind would add a
        // second set beside the first.
        holder.projectsPicker.removeAllViews();
        // Ids with no entry in projectsById are skipped, so a task whose projects are not in the
        // map shows fewer chips than it has ids.
        List<ProjectItem> projectList = new ArrayList<ProjectItem>(task.projectIds.length);
        for (int i = 0; i < task.projectIds.length; ++i) {
        	ProjectItem item = (ProjectItem) projectsById.get(task.projectIds[i]);
        	if (item != null) {
				projectList.add(item);
			}
        }
        // Sorted with ProjectNameComparator before the chips are added, so chip order follows that
        // comparator rather than the order of projectIds.
        Collections.sort(projectList, new ProjectNameComparator(this));
        for (ProjectItem item : projectList) {
        	Button button = new Button(context);
        	FlowLayoutParams params = new FlowLayoutParams(
					smallPadding, smallPadding, buttonHeight);
        	button.setLayoutParams(params);
        	button.setPadding(smallPadding, 0, 0, 0);
        	button.setTextSize(buttonTextSize);
        	button.setMaxHeight(buttonHeight);
        	button.setSingleLine();
        	button.setText(item.name);
        	button.setBackgroundResource(DrawableIds.app_btn_project_bg);
            button.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.ic_btn_remove_light, 0);
        	// Each chip's listener carries its own ProjectItem, so the remove callback knows which
        	// project was clicked.
        	button.setOnClickListener(new ProjectClickListener(this, task, item));
        	holder.projectsPicker.addView(button);
		}
        holder.addProjectButton.setOnClickListener(new AddProjectClickListener(this, task));

        // Cleared before the personal check, so a page rebound while the workspace is personal
        // keeps no stale tag chips.
        holder.tagsPicker.removeAllViews();
		// When workspace.personal is true, the tags label, chips and add row are all hidden and no
		// tag chips are built.
		if (!workspace.personal) {
			holder.tagsLabel.setVisibility(View.VISIBLE);
	        holder.tagsPicker.setVisibility(View.VISIBLE);
	        List<TagItem> tagList = new ArrayList<TagItem>(task.tagIds.length);
	        for (int i = 0; i < task.tagIds.length; ++i) {
	        	TagItem item = (TagItem) tagsById.get(task.tagIds[i]);
	        	if (item != null) {
	        		tagList.add(item);
				}
	        }
	        // Tags are put in name order by TagNameComparator; for example, the names Beta and
	        // alpha give Beta first, because uppercase letters sort before lowercase.
	        Collections.sort(tagList, new TagNameComparator(this));
	        for (TagItem item : tagList) {
	        	Button button = new Button(context);
	        	FlowLayoutParams params = new FlowLayoutParams(
	        			smallPadding, smallPadding, buttonHeight);
	        	button.setLayoutParams(params);
	        	button.setPadding(smallPadding, 0, 0, 0);
	        	button.setTextSize(buttonTextSize);
	        	button.setSingleLine();
	        	button.setText(item.name);
	        	button.setBackgroundResource(DrawableIds.app_btn_tag_bg);
	            button.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.ic_btn_remove_light, 0);
	        	button.setOnClickListener(new TagClickListener(this, task, item));
	        	holder.tagsPicker.addView(button);
			}
			holder.addTagRegion.setVisibility(View.VISIBLE);
			holder.addTagButton.setOnClickListener(new AddTagClickListener(this, task));
		} else {
			holder.tagsLabel.setVisibility(View.GONE);
			holder.tagsPicker.setVisibility(View.GONE);
			holder.addTagRegion.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Removes the key's rowView, which for the placeholder is the message TextView.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager)container).removeView(((TaskRowHolder)object).rowView);
	}
	
	/**
	 * Returns Long.MIN_VALUE, the placeholder's id, for a position outside tasks; with 3 tasks,
	 * position 3 or -1 gives Long.MIN_VALUE.
	 */
	public long getTaskId(int position) {
		if (position >= 0 && position < tasks.length) {
			return tasks[position].id;
		} else {
			return Long.MIN_VALUE;
		}
	}
	
	/**
	 * Linear search that returns the first matching index or -1; Long.MIN_VALUE is rejected up
	 * front so the placeholder id never matches a task.
	 */
	public int indexOfTask(long taskId) {
		if (taskId != Long.MIN_VALUE) {		
			for (int i = 0; i < tasks.length; ++i) {
				if (tasks[i].id == taskId) {
					return i;
				}
			}
		}
		return -1;
	}	
	
	/**
	 * Focuses the name field of the task's page and raises the soft keyboard; does nothing if that
	 * page is not currently instantiated.
	 */
	public void focusTask(ViewPager pager, long taskId) {
		View row = pager.findViewWithTag(new TaskRowHolder(this, taskId));
		if (row != null) {
			TaskRowHolder holder = (TaskRowHolder) row.getTag();
			if (holder != null) {
				// Focus is requested first so the keyboard attaches to the name field; SHOW_FORCED
				// asks for the keyboard without a tap from the user.
				holder.nameText.requestFocus();
				InputMethodManager imm = (InputMethodManager) pager.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(holder.nameText, InputMethodManager.SHOW_FORCED);
			}
		}
	}
}
