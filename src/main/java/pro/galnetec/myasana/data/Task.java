/*
 * Holds one task's fields and moves them between copies, an Android Bundle and list-membership
 * tests. The copy constructor and the toBundle and Bundle constructor pair carry the same fields,
 * so a saved task is rebuilt with its nulls intact. matches uses the type of an
 * AsanaApi.ExtendedId to choose which field the task must contain, and each rule also requires the
 * same workspace.
 */
package pro.galnetec.myasana.data;

import android.os.Bundle;
import pro.galnetec.myasana.Utils;

public class Task {
    public long id;
    public String name;
    public Long assigneeId;
    public Integer assigneeStatus;
    public Boolean completed;
    public String notes;
    public Long dueOn;
    public long workspaceId;
    public long[] projectIds;
    public long[] tagIds;

    public Task() {
    }

    /**
     * Clones both id arrays so editing the copy's project or tag list leaves the source untouched;
     * strings and boxed values are immutable and shared as they are.
     */
    public Task(Task source) {
        id = source.id;
        name = source.name;
        assigneeId = source.assigneeId;
        assigneeStatus = source.assigneeStatus;
        completed = source.completed;
        notes = source.notes;
        dueOn = source.dueOn;
        workspaceId = source.workspaceId;
        if (source.projectIds != null) {
            projectIds = source.projectIds.clone();
        }
        if (source.tagIds != null) {
            tagIds = source.tagIds.clone();
        }
    }

    public Task(Bundle state) {
        // With no Bundle, id and workspaceId get Long.MIN_VALUE, the same fallback used below when
        // their keys are missing.
        if (state == null) {
            id = Long.MIN_VALUE;
            workspaceId = Long.MIN_VALUE;
        } else {
            id = state.getLong("EXTRA_ID", Long.MIN_VALUE);
            name = state.getString("EXTRA_NAME");
            // Keys that toBundle left out give null, as in the task that was written.
            assigneeId = (Long) state.get("EXTRA_ASSIGNEE_ID");
            assigneeStatus = (Integer) state.get("EXTRA_ASSIGNEE_STATUS");
            completed = (Boolean) state.get("EXTRA_COMPLETED");
            notes = state.getString("EXTRA_NOTES");
            dueOn = (Long) state.get("EXTRA_DUE_ON");
            workspaceId = state.getLong("EXTRA_WORKSPACE_ID", Long.MIN_VALUE);
            projectIds = state.getLongArray("EXTRA_PROJECT_IDS");
            tagIds = state.getLongArray("EXTRA_TAG_IDS");
        }
    }

    /**
     * id and workspaceId are always written; every other field is written only when non-null, so
     * an unset field stays unset after the round trip.
     */
    public Bundle toBundle() {
        final Bundle state = new Bundle();
        state.putLong("EXTRA_ID", id);
        if (name != null) {
            state.putString("EXTRA_NAME", name);
        }
        if (assigneeId != null) {
            state.putLong("EXTRA_ASSIGNEE_ID", assigneeId);
        }
        if (assigneeStatus != null) {
            state.putInt("EXTRA_ASSIGNEE_STATUS", assigneeStatus);
        }
        if (completed != null) {
            state.putBoolean("EXTRA_COMPLETED", completed);
        }
        if (notes != null) {
            state.putString("EXTRA_NOTES", notes);
        }
        if (dueOn != null) {
            state.putLong("EXTRA_DUE_ON", dueOn);
        }
        state.putLong("EXTRA_WORKSPACE_ID", workspaceId);
        if (projectIds != null) {
            state.putLongArray("EXTRA_PROJECT_IDS", projectIds);
        }
        if (tagIds != null) {
            state.putLongArray("EXTRA_TAG_IDS", tagIds);
        }
        return state;
    }

    /**
     * MY_TASKS needs the task assigned to currentUser; PROJECT or TAG needs the matching id array
     * to contain id.id. Example: tagIds {7, 9} in workspace 2 matches TAG 9 in workspace 2, not in
     * workspace 3.
     */
    public boolean matches(AsanaApi.ExtendedId id, User currentUser) {
        boolean matches = false;
        switch (id.type) {
            case MY_TASKS:
                matches = workspaceId == id.workspaceId &&
                        assigneeId != null && assigneeId == currentUser.id;
                break;

            case PROJECT:
                matches = workspaceId == id.workspaceId &&
                        Utils.containsId(projectIds, id.id);
                break;

            case TAG:
                matches = workspaceId == id.workspaceId &&
                        Utils.containsId(tagIds, id.id);
                break;
        }
        // Any other type leaves matches false.
        return matches;
    }
}
