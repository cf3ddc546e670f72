/*
 * List adapter that hands counts, view types and row views to a TaskListAdapter model. The model
 * is built from the context, the id remapping, the active folder and the selected task id.
 * notifyDataSetChanged reloads the model's elements before it tells observers.
 */
package pro.galnetec.myasana.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Map;

import pro.galnetec.myasana.data.AsanaApi;

public class TaskBrowserAdapter extends BaseAdapter
{

    private final TaskListAdapter model;


    public TaskBrowserAdapter(Context context, Map<Long, Long> idRemapping, AsanaApi.ExtendedId activeFolder, long selectedTaskId)
    {

        model = new TaskListAdapter(context, idRemapping, activeFolder, selectedTaskId);
    }


    @Override
    public void notifyDataSetChanged()
    {
        // The elements are reloaded before super is called, so the views that observers rebuild
        // read the fresh data and not the stale data.
        model.loadElements();
        super.notifyDataSetChanged();
    }


    @Override
    public int getCount()
    {
        return model.getItemCount();
    }


    @Override
    public Object getItem(int position)
    {
        // Rows expose no item object and no distinct id. Code that needs row data uses getModel
        // instead.
        return null;
    }


    @Override
    public long getItemId(int position)
    {
        return 0;
    }


    @Override
    public int getViewTypeCount()
    {
        return model.getViewTypeCount();
    }


    @Override
    public int getItemViewType(int position)
    {
        return model.getItemViewType(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return model.getElementView(position, convertView, parent);
    }


    public TaskListAdapter getModel()
    {
        return model;
    }
}
