/*
 * Asks for confirmation before a tag is removed from a task. It starts the alert dialog activity
 * with yes and no buttons and a message that names the tag. The task bundle and the tag id are
 * packed into a nested bundle, which is sent under the generic extra key.
 */
package pro.galnetec.myasana.app;

import android.content.Intent;
import android.os.Bundle;

import pro.galnetec.myasana.StringIds;
import pro.galnetec.myasana.data.Task;
import pro.galnetec.myasana.data.TagItem;
import pro.galnetec.myasana.ui.AlertDialogActivity;

/**
 * Removes tag from task.
 */
class TagRemoveListener implements OnTagRemoveListener
{
    final TaskBrowserActivity activity;

    TagRemoveListener(TaskBrowserActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onRemove(Task task, TagItem tag)
    {
        activity.hideKeyboard();

        Intent intent = new Intent(activity, AlertDialogActivity.class);
        intent.setAction("pro.galnetec.myasana.ACTION_ALERT_DIALOG");
        intent.putExtra("pro.galnetec.myasana.EXTRA_NEGATIVE_BUTTON", activity.getString(android.R.string.no));
        intent.putExtra("pro.galnetec.myasana.EXTRA_POSITIVE_BUTTON", activity.getString(android.R.string.yes));
        intent.putExtra("pro.galnetec.myasana.EXTRA_MESSAGE", activity.getString(StringIds.browser_remove_tag, tag.name));

        // The task and the tag id travel together in one nested bundle, keyed apart from the
        // dialog's button and message extras.
        Bundle extra = new Bundle();
        extra.putBundle("pro.galnetec.myasana.DIALOG_EXTRA_TASK", task.toBundle());
        extra.putLong("pro.galnetec.myasana.DIALOG_EXTRA_TAG_ID", tag.id);
        intent.putExtra("pro.galnetec.myasana.EXTRA_EXTRA", extra);

        // Request code 12 marks this result as the tag removal confirmation, separate from project
        // removal's 11.
        activity.startActivityForResult(intent, 12);
    }
}
