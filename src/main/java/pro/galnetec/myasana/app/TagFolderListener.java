/*
 * Starts the single folder picker so a tag can be chosen for a task. Tags the task already has are
 * put in an exclude filter limited to the task's workspace. The task itself is sent as a bundle
 * beside the filter and the tag title.
 */
package pro.galnetec.myasana.app;

import android.content.Intent;

import java.util.ArrayList;

import pro.galnetec.myasana.FolderFilter;
import pro.galnetec.myasana.FolderType;
import pro.galnetec.myasana.SelectionMode;
import pro.galnetec.myasana.StringIds;
import pro.galnetec.myasana.data.AsanaApi.ExtendedId;
import pro.galnetec.myasana.data.Task;
import pro.galnetec.myasana.data.TaskScope;
import pro.galnetec.myasana.ui.SingleFoldersActivity;

/**
 * Changes task tags.
 */
class TagFolderListener implements OnTaskActionListener
{
    final TaskBrowserActivity activity;


    TagFolderListener(TaskBrowserActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public void onAction(Task task)
    {
        activity.hideKeyboard();

        // Each current tag id is wrapped with the tag scope and the task's workspace. Three tags
        // give three excluded entries, and a task with no tags gives an empty list.
        ArrayList<ExtendedId> excludedFolders = new ArrayList<ExtendedId>();
        for (long id : task.tagIds) {
            excludedFolders.add(new ExtendedId(TaskScope.TAG, id, task.workspaceId));
        }

        // EXCLUDE mode with this list keeps the tags the task already has out of the choices.
        FolderFilter filter = new FolderFilter(task.workspaceId, FolderType.TAGS, SelectionMode.EXCLUDE, excludedFolders);

        Intent intent = new Intent(activity, SingleFoldersActivity.class);
        intent.setAction("pro.galnetec.myasana.ACTION_SELECT_FOLDER");
        intent.putExtra("pro.galnetec.myasana.EXTRA_TITLE", activity.getString(StringIds.title_select_tag));
        intent.putExtra("pro.galnetec.myasana.EXTRA_FILTER", filter.toBundle());
        intent.putExtra("pro.galnetec.myasana.EXTRA_EXTRA", task.toBundle());
        // Request code 14 marks this as the tag picker's result, separate from the project
        // picker's code 13.
        activity.startActivityForResult(intent, 14);
    }
}
