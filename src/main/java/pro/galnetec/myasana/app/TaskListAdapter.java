/*
 * Builds the rows of the task browser list and keeps one selected task across reloads. The
 * constructor reads colours and pixel font sizes once, stores the requested selected id and calls
 * loadElements. onBeforeLoad saves the selected task's id and the id of a nearby task, and
 * onAfterLoad turns them back into a position, first remapping placeholder ids through
 * idRemapping. getElementView sends each element to a binder by type. Each binder reuses
 * convertView when its tag holds the matching view holder and otherwise inflates a new layout.
 * Task rows get new click listeners on every bind, so recycled views act on the current row.
 */
package pro.galnetec.myasana.app;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import pro.galnetec.myasana.ColorResources;
import pro.galnetec.myasana.DimenResources;
import pro.galnetec.myasana.DrawableIds;
import pro.galnetec.myasana.LayoutIds;
import pro.galnetec.myasana.ListElement;
import pro.galnetec.myasana.TaskListBase;
import pro.galnetec.myasana.Utils;
import pro.galnetec.myasana.ViewIds;
import pro.galnetec.myasana.DueStatus;
import pro.galnetec.myasana.data.AppPreferences;
import pro.galnetec.myasana.data.AsanaApi;
import pro.galnetec.myasana.data.Task;

public class TaskListAdapter extends TaskListBase {
    private final Context context;

    private final LayoutInflater inflater;

    private final AppPreferences dataStore;

    /**
     * Folder whose tasks are listed; it is returned by getCurrentId and is the key for the sort
     * order and show-completed preferences.
     */
    private final AsanaApi.ExtendedId extendedId;

    /**
     * These colours and pixel font sizes are resolved once in the constructor and applied on every
     * bind.
     */
    private final int completedTextColor;

    private final int importantTextColor;

    private final int taskNameColor;

    private final int tagTextColor;

    private final int projectTextColor;

    private final int dueDatePassedColor;

    private final int dueDateSoonColor;

    private final int dueDateColor;

    private final int headerTextColor;

    private final int normalFontSize;

    private final int smallFontSize;

    private final int tinyFontSize;

    /**
     * Ids used to restore the selection after a load; Long.MIN_VALUE means no id, and onAfterLoad
     * resets both to it after each load.
     */
    private long pendingId, fallbackId;

    /**
     * Position of the selected task
     */
    private int selectedPosition = -1;

    /**
     * Maps placeholder (negative) task ids to real ids. Lookups use a boxed long, so the keys must
     * be Long to match.
     */
    private Map idRemapping;

    /**
     * Stay null until their setters are called.
     */
    OnItemActionListener toggleListener;

    OnItemActionListener selectionListener;

    private final String logTag = getClass().getName();

    public TaskListAdapter(Context context, Map idRemapping, AsanaApi.ExtendedId folderId, long selectedId) {
        super(context);

        this.context = context;
        this.extendedId = folderId;

        inflater = LayoutInflater.from(context);
        dataStore = AppPreferences.getInstance(context);

        this.idRemapping = idRemapping;

        Resources res = this.context.getResources();
        completedTextColor = res.getColor(ColorResources.app_list_task_name_completed_text);
        importantTextColor = res.getColor(ColorResources.app_list_task_name_important_text);
        taskNameColor = res.getColor(ColorResources.app_list_task_name_text);
        tagTextColor = res.getColor(ColorResources.app_list_tag_text);
        projectTextColor = res.getColor(ColorResources.app_list_project_text);
        dueDatePassedColor = res.getColor(ColorResources.app_list_due_date_passed_text);
        dueDateSoonColor = res.getColor(ColorResources.app_list_due_date_soon_text);
        dueDateColor = res.getColor(ColorResources.app_list_due_date_text);
        // Header text uses the same colour resource as important task names.
        headerTextColor = res.getColor(ColorResources.app_list_task_name_important_text);
        normalFontSize = res.getDimensionPixelSize(DimenResources.app_list_font_size_normal);
        smallFontSize = res.getDimensionPixelSize(DimenResources.app_list_font_size_small);
        tinyFontSize = res.getDimensionPixelSize(DimenResources.app_list_font_size_tiny);

        // Restore selection
        pendingId = selectedId;
        // pendingId is assigned before loadElements() so that a selection restored during the refresh
        // sees the requested id.
        loadElements();
    }

    public void setSelectionListener(OnItemActionListener onSelectionListener) {
        this.selectionListener = onSelectionListener;
    }

    public void setToggleListener(OnItemActionListener onToggleListener) {
        this.toggleListener = onToggleListener;
    }

    @Override
    public AsanaApi.ExtendedId getCurrentId() {
        return extendedId;
    }

    @Override
    protected int getGroupingMode() {
        return dataStore.getBrowserSortOrder(extendedId);
    }

    @Override
    protected boolean isShowCompleted() {
        return dataStore.isBrowserShowCompleted(extendedId);
    }

    public Task getSelectedTask() {
        // Resolves through selectedPosition, so after a reload it points at whichever row
        // onAfterLoad restored.
        return getTaskAt(selectedPosition);
    }

    public long getSelectedId() {
        return getTaskIdAt(selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }


    /**
     * Any negative position falls back to the first task row. For example, -1 selects the first
     * task rather than clearing the selection.
     */
    public void setSelectedPosition(int position) {
        if (position < 0) {
            selectedPosition = getFirstTaskPosition();
        } else {
            selectedPosition = position;
        }
    }

    public void setIdRemapping(Map idRemapping) {
        // A null map is ignored, so the previous mapping stays in place.
        if (idRemapping != null) {
            this.idRemapping = idRemapping;
        }
    }

    @Override
    protected void onBeforeLoad() {
        // With no selection, nothing is saved and pendingId keeps the value from the constructor
        // or from onAfterLoad's reset.
        if (selectedPosition >= 0) {
            pendingId = getTaskIdAt(selectedPosition);
            // The fallback is a nearby task's id, used if the selected task is gone after the
            // load.
            fallbackId = findNearestTaskId(selectedPosition);
        }
    }

    @Override
    protected void onAfterLoad() {
        // Long.MIN_VALUE means there is no id to restore, and the first task is selected.
        if (pendingId != Long.MIN_VALUE) {
            // Remap the pending id if it's a placeholder and we have a mapping
            if (pendingId < 0 && idRemapping != null) {
                // Only negative ids are looked up. Example: with pendingId -3 and a mapping from
                // -3L to 42L, pendingId becomes 42 and the row for task 42 is selected. An id with
                // no entry is left as it is.
                Long mappedId = (Long)idRemapping.get(pendingId);
                if (mappedId != null) {
                    pendingId = mappedId;
                }
            }

            // Select the pending id
            selectedPosition = indexOfTaskId(pendingId);

            // If not found, select the fallback
            if (selectedPosition < 0) {
                if (fallbackId != Long.MIN_VALUE) {
                    selectedPosition = indexOfTaskId(fallbackId);
                }

                // If neither id is found in the new list, the first task row is used.
                if (selectedPosition < 0) {
                    selectedPosition = getFirstTaskPosition();
                }
            }
        } else {
            selectedPosition = getFirstTaskPosition();
        }

        // Both ids are cleared so that a later load without a selection does not reuse stale ids.
        pendingId = Long.MIN_VALUE;
        fallbackId = Long.MIN_VALUE;
    }

    /**
     * Picks a binder from the element type. An element type that matches no case leaves result
     * null.
     */
    public View getElementView(final int position, View convertView, ViewGroup parent) {
        ListElement element = (ListElement)elements.get(position);
        View result = null;

        switch(element.type) {
            case ELEMENT_STATUS_HEADER_INBOX:
                result = createInboxHeader(position, convertView, parent);
                break;
            case ELEMENT_STATUS_HEADER_TODAY:
                result = createTodayHeader(position, convertView, parent);
                break;
            case ELEMENT_STATUS_HEADER_UPCOMING:
                result = createUpcomingHeader(position, convertView, parent);
                break;
            case ELEMENT_STATUS_HEADER_LATER:
                result = createLaterHeader(position, convertView, parent);
                break;
            case ELEMENT_TEXT_HEADER_LEFT:
                result = bindTextHeader(position, convertView, parent, element.headerText,
                        false);
                break;
            case ELEMENT_TEXT_HEADER_CENTER:
                result = bindTextHeader(position, convertView, parent, element.headerText,
                        true);
                break;
            case ELEMENT_TASK_HEADER:
                result = bindTaskHeader(position, convertView, parent, element.task);
                break;
            case ELEMENT_TASK:
                result = bindTask(position, convertView, parent, element.task,
                        element.projectNames, element.tagNames);
                break;
        }
        return result;
    }

    /**
     * Exactly one of the two text views is shown, the centred or the left-aligned one. The divider
     * is hidden only when the view is inflated.
     */
    public View bindTextHeader(final int position, View subview, final ViewGroup parent, String text, boolean centered) {
        SectionViewHolder holder;

        // A recycled view is reused only when its tag is a SectionViewHolder, because the list
        // also recycles views from other row types whose holders differ.
        if (subview == null || !(subview.getTag() instanceof SectionViewHolder)) {
            subview = inflater.inflate(LayoutIds.item_text_header, null);
            FrameLayout divider = (FrameLayout)subview.findViewById(ViewIds.headerDividerLayout);
            divider.setVisibility(View.GONE);

            holder = new SectionViewHolder();
            holder.centerText = (TextView)subview.findViewById(ViewIds.textHeaderTextCenter);
            holder.leftText = (TextView)subview.findViewById(ViewIds.textHeaderTextLeft);
            subview.setTag(holder);
        }

        holder = (SectionViewHolder)subview.getTag();

        // The background is set on every bind, not only at inflation, so a reused view always ends
        // with the header background.
        subview.setBackgroundResource(DrawableIds.app_list_header_bg);

        if (centered) {
            holder.centerText.setVisibility(View.VISIBLE);
            holder.leftText.setVisibility(View.GONE);

            holder.centerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallFontSize);
            holder.centerText.setText(text);
            holder.centerText.setTextColor(headerTextColor);
        } else {
            holder.centerText.setVisibility(View.GONE);
            holder.leftText.setVisibility(View.VISIBLE);

            holder.leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallFontSize);
            holder.leftText.setText(text);
            holder.leftText.setTextColor(headerTextColor);
        }
        return subview;
    }

    /**
     * Shared by task rows and task header rows. dueOn is read as epoch milliseconds. A value of 0
     * or below clears the text and uses INVISIBLE, not GONE, so the slot still takes its space in
     * the row.
     */
    public void setDueDate(TextView dueDateText, Task task) {
        dueDateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallFontSize);

        if (task.dueOn > 0) {
            dueDateText.setVisibility(View.VISIBLE);

            Date due = new Date(task.dueOn);
            dueDateText.setText(Utils.getDateFormatWithoutYear().format(due));

            // Utils.getDueStatus chooses the colour: PASSED and SOON each have their own colour,
            // and every other status uses the plain due-date colour.
            DueStatus status = Utils.getDueStatus(due);
            switch(status) {
                case PASSED:
                    dueDateText.setTextColor(dueDatePassedColor);
                    break;

                case SOON:
                    dueDateText.setTextColor(dueDateSoonColor);
                    break;

                default:
                    dueDateText.setTextColor(dueDateColor);
                    break;
            }
        } else {
            dueDateText.setText("");
            dueDateText.setVisibility(View.INVISIBLE);
        }
    }

    public View bindTaskHeader(final int position, View subview, final ViewGroup parent, final Task task) {
        ProjectViewHolder holder;

        // Inflates item_task_header only when the recycled view lacks a ProjectViewHolder, and
        // hides the divider once at that time.
        if (subview == null || !(subview.getTag() instanceof ProjectViewHolder)) {
            subview = inflater.inflate(LayoutIds.item_task_header, null);
            FrameLayout divider = (FrameLayout)subview.findViewById(ViewIds.headerDividerLayout);
            divider.setVisibility(View.GONE);

            holder = new ProjectViewHolder();
            holder.nameText = (TextView)subview.findViewById(ViewIds.taskHeaderText);
            holder.dueDateText = (TextView)subview.findViewById(ViewIds.dueDateText);
            holder.rowLayout = (LinearLayout)subview.findViewById(ViewIds.taskHeaderContentLayout);

            subview.setTag(holder);
        }

        holder = (ProjectViewHolder)subview.getTag();

        // The selected row gets the pressed background; every other header row is reset to the
        // header background, which clears any highlight left on a recycled view.
        if (position == selectedPosition) {
            subview.setBackgroundResource(DrawableIds.list_item_bg_pressed);
        } else {
            subview.setBackgroundResource(DrawableIds.app_list_header_bg);
        }

        holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallFontSize);
        holder.nameText.setText(task.name);
        holder.nameText.setTextColor(headerTextColor);

        setDueDate(holder.dueDateText, task);

        holder.rowLayout.setFocusable(true);
        holder.rowLayout.setClickable(true);
        // A new listener is made on each bind with the current position and task, so a recycled
        // row never acts on the task it showed before.
        holder.rowLayout.setOnClickListener(new ItemEditClickListener(this, position, task, parent));

        return subview;
    }

    /**
     * Used by the four status headers. Here TaskViewHolder holds the title and icon only, and the
     * text size is set once at inflation, since no other bind changes it.
     */
    public View bindStatusHeader(final int position, View subview, final ViewGroup parent, int imageId, String text) {
        TaskViewHolder holder;

        if (subview == null || !(subview.getTag() instanceof TaskViewHolder)) {
            subview = inflater.inflate(LayoutIds.item_status_header, null);
            FrameLayout divider = (FrameLayout)subview.findViewById(ViewIds.headerDividerLayout);
            divider.setVisibility(View.GONE);

            holder = new TaskViewHolder();
            holder.titleView = (TextView)subview.findViewById(ViewIds.statusHeaderText);
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallFontSize);
            holder.iconView = (ImageView)subview.findViewById(ViewIds.statusHeaderImage);

            subview.setTag(holder);
        }

        holder = (TaskViewHolder)subview.getTag();

        subview.setBackgroundResource(DrawableIds.app_list_header_bg);

        holder.titleView.setText(text);
        holder.titleView.setTextColor(headerTextColor);
        holder.iconView.setImageResource(imageId);

        return subview;
    }

    public View createTodayHeader(final int position, View subview, final ViewGroup parent) {
        // Each status header passes its own icon and label to bindStatusHeader.
        return bindStatusHeader(position, subview, parent, DrawableIds.ic_header_today, today);
    }

    public View createUpcomingHeader(final int position, View subview, final ViewGroup parent) {
        return bindStatusHeader(position, subview, parent, DrawableIds.ic_header_upcoming, upcoming);
    }

    public View createLaterHeader(final int position, View subview, final ViewGroup parent) {
        return bindStatusHeader(position, subview, parent, DrawableIds.ic_header_later, later);
    }

    public View createInboxHeader(final int position, View subview, final ViewGroup parent) {
        return bindStatusHeader(position, subview, parent, DrawableIds.ic_header_inbox, inbox);
    }

    /**
     * Fills a task row: name colour, up to two project or tag chips plus an ellipsis, due date,
     * completion icon and click listeners. numProjects and numTags count the chips shown so far,
     * so the later slots can index the next unused entry.
     */
    public View bindTask(final int position, View subview, final ViewGroup parent, final Task task, ArrayList projects, ArrayList tags) {
        int numProjects = 0, numTags = 0;

        TaskDetailViewHolder holder;

        if (subview == null || !(subview.getTag() instanceof TaskDetailViewHolder)) {
            subview = inflater.inflate(LayoutIds.item_task, null);
            holder = new TaskDetailViewHolder();

            FrameLayout divider = (FrameLayout)subview.findViewById(ViewIds.taskDividerLayout);
            divider.setVisibility(View.GONE);

            holder.nameText = (TextView)subview.findViewById(ViewIds.taskNameText);
            holder.projectTagText1 = (TextView)subview.findViewById(ViewIds.projectTagText1);
            holder.projectTagText2 = (TextView)subview.findViewById(ViewIds.projectTagText2);
            holder.projectTagTextEllipse = (TextView)subview.findViewById(ViewIds.projectTagTextEllipse);
            holder.dueDateText = (TextView)subview.findViewById(ViewIds.dueDateText);
            holder.completeButton = (ImageButton)subview.findViewById(ViewIds.markCompleteButton);
            holder.rowLayout = (LinearLayout)subview.findViewById(ViewIds.taskContentLayout);

            subview.setTag(holder);
        }

        holder = (TaskDetailViewHolder)subview.getTag();

        // Non-selected rows get a transparent background, which clears any highlight left on a
        // recycled view.
        if (position == selectedPosition) {
            subview.setBackgroundResource(DrawableIds.list_item_bg_pressed);
        } else {
            subview.setBackgroundResource(android.R.color.transparent);
        }

        holder.nameText.setText(task.name);
        holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalFontSize);
        // Completion takes priority over importance: a completed task with assigneeStatus 1 or 2
        // still gets the completed colour.
        if (task.completed) {
            holder.nameText.setTextColor(completedTextColor);
        } else if (task.assigneeStatus == 2 || task.assigneeStatus == 1) {
            holder.nameText.setTextColor(importantTextColor);
        } else {
            holder.nameText.setTextColor(taskNameColor);
        }

        /*
         * The first slot shows the first project, or the first tag when
         * there are no projects. The counters track how many projects
         * and tags have been shown so far.
         */
        holder.projectTagText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, tinyFontSize);
        if (projects.size() > 0) {
            holder.projectTagText1.setVisibility(View.VISIBLE);
            holder.projectTagText1.setTextColor(projectTextColor);
            holder.projectTagText1.setText((CharSequence)projects.get(0));
            holder.projectTagText1.setBackgroundResource(DrawableIds.app_list_project_bg);
            numProjects++;
        } else if (tags.size() > 0) {
            holder.projectTagText1.setVisibility(View.VISIBLE);
            holder.projectTagText1.setTextColor(tagTextColor);
            holder.projectTagText1.setText((CharSequence)tags.get(0));
            holder.projectTagText1.setBackgroundResource(DrawableIds.app_list_tag_bg);
            numTags++;
        } else {
            // The first slot uses INVISIBLE, so it keeps its space even when empty; the second
            // slot uses GONE.
            holder.projectTagText1.setText("");
            holder.projectTagText1.setVisibility(View.INVISIBLE);
        }

        // The second slot prefers the next tag; otherwise it shows the second project
        holder.projectTagText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, tinyFontSize);
        // Example: projects [P1, P2] and tags [T1] give P1 in slot one and T1 here. With no
        // projects and tags [T1, T2, T3], slot one took T1, so numTags is 1 and this slot shows
        // T2.
        if ((projects.size() > 0 && tags.size() > 0) || (projects.size() == 0 && tags.size() > 1)) {
            holder.projectTagText2.setVisibility(View.VISIBLE);
            holder.projectTagText2.setTextColor(tagTextColor);
            holder.projectTagText2.setText((CharSequence)tags.get(numTags));
            holder.projectTagText2.setBackgroundResource(DrawableIds.app_list_tag_bg);
            numTags++;
        } else if (projects.size() > 1) {
            holder.projectTagText2.setVisibility(View.VISIBLE);
            holder.projectTagText2.setTextColor(projectTextColor);
            holder.projectTagText2.setText((CharSequence)projects.get(numProjects));
            holder.projectTagText2.setBackgroundResource(DrawableIds.app_list_project_bg);
            numProjects++;
        } else {
            holder.projectTagText2.setVisibility(View.GONE);
        }

        // The ellipsis is shown when projects or tags remain that were not displayed
        holder.projectTagTextEllipse.setTextSize(TypedValue.COMPLEX_UNIT_PX, tinyFontSize);
        // Continuing the first example, two projects and one shown leave one remaining, so the
        // ellipsis appears in project colour. Remaining projects are checked before remaining
        // tags, so they decide the colour when both remain.
        if (projects.size() > numProjects) {
            holder.projectTagTextEllipse.setVisibility(View.VISIBLE);
            holder.projectTagTextEllipse.setTextColor(projectTextColor);
            holder.projectTagTextEllipse.setBackgroundResource(DrawableIds.app_list_project_bg);
        } else if (tags.size() > numTags) {
            holder.projectTagTextEllipse.setVisibility(View.VISIBLE);
            holder.projectTagTextEllipse.setTextColor(tagTextColor);
            holder.projectTagTextEllipse.setBackgroundResource(DrawableIds.app_list_tag_bg);
        } else {
            holder.projectTagTextEllipse.setVisibility(View.GONE);
        }

        // If there's a date
        setDueDate(holder.dueDateText, task);

        // If it's complete, check it
        if (task.completed) {
            holder.completeButton.setImageResource(DrawableIds.ic_btn_check_on);
        } else {
            holder.completeButton.setImageResource(DrawableIds.ic_btn_check_off);
        }

        holder.rowLayout.setFocusable(true);
        holder.rowLayout.setClickable(true);
        // The row body and the complete button get separate listener objects, both rebuilt with
        // the current position and task on every bind.
        holder.rowLayout.setOnClickListener(new ItemStatusClickListener(this, position, task, parent));
        holder.completeButton.setOnClickListener(new ItemDeleteClickListener(this, position, task, parent));

        return subview;
    }
}
