/*
 * Wraps a REST task service for a signed-in API key: each public method builds a request path,
 * sends it through httpGet, httpPost or httpPut, and parses the JSON reply into the app's Project,
 * Task, ProjectItem and TagItem objects. Every request, and every parse failure, overwrites
 * lastResult. Methods signal failure only by returning an empty array or -1, so callers read
 * getLastResult right after each call to learn why. The nested ExtendedId names one task list
 * scope (my tasks, a project or a tag within a workspace) and converts it to and from text, a
 * Bundle and a Parcel.
 */
package pro.galnetec.myasana.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AsanaApi
{
	private static final String TAG = "pro.galnetec.myasana.AsanaApi";
	
	private static final String API_URL = "https://app.asana.com/api/1.0/";
	
	private final String apiKey;
	
	/**
	 * Null until the first request; afterwards every httpGet, httpPost and httpPut sets it,
	 * through handleStatusCode or its network catch, so it always describes the most recent
	 * request or parse on this instance.
	 */
	private SyncResult lastResult;
	
	public AsanaApi(String apiKey)
	{
		this.apiKey = apiKey;
	}
	
	/**
	 * Fills the passed user's id, name and email from users/me and returns one Project per
	 * workspace. On a failed request, malformed JSON or an empty workspace list it returns an
	 * empty array with lastResult set to the reason. The user fields may already be set when a
	 * later key is missing.
	 */
	public Project[] fetchWorkspaces(pro.galnetec.myasana.data.User user)
	{		
		// GET GENERAL INFORMATION ----------------------------------------------------------------
		
		String response = httpGet("users/me");		
		Project[] projects;
		
		// On a network error the response is "", so parsing it would only replace the real network
		// result with a JSON error.
		if (lastResult != SyncResult.RESULT_OK) return new Project[0];
		
		// PARSE THE USER AND THE WORKSPACES RESPONSE ---------------------------------------------
		
		try
		{
			JSONTokener tokener = new JSONTokener(response);
			// The top-level value must be an object carrying a "data" object.
			JSONObject transaction = (JSONObject)tokener.nextValue();
			JSONObject data = transaction.getJSONObject("data");
		    
			user.id = data.getLong("id");
			user.name = data.getString("name");
			user.email = data.getString("email");
		    
			JSONArray workspaces = data.getJSONArray("workspaces");
	    	projects = new Project[workspaces.length()];	    	
		    
		    for (int i = 0; i < workspaces.length(); i++)
		    {
		    	JSONObject workspace = workspaces.getJSONObject(i);
		    	long id = workspace.getLong("id");
		    	String name = workspace.getString("name");
		    	Project p = new Project();
		    	p.name = name;
		    	p.id = id;
		    	
				// The personal workspace is recognized by its fixed ID
		    	p.personal = (id == 498346170860L);
		    	
		    	projects[i] = p;
		    }
		    
		    // An empty list is reported as its own error even though the empty array returned
		    // already shows it.
		    if (projects.length == 0)
		    	lastResult = SyncResult.RESULT_ERROR_NO_WORKSPACES;
		}
		catch (JSONException e)
		{
		    lastResult = SyncResult.RESULT_ERROR_INVALID_TRANSACTION;
		    projects = new Project[0];
		}
		
		return projects;
	}
	
	/**
	 * Required keys are id, name, assignee_status, completed, notes, projects and tags. If any is
	 * absent, getX throws JSONException to the caller, and parseTasks turns that into a failed
	 * batch. The workspace, assignee and due_on keys are optional.
	 */
	public Task parseTask(JSONObject jsondata, long workspaceId) throws JSONException
	{
		Task t = new Task();
		
		// Fallback in case the response carries no workspace
		t.workspaceId = workspaceId;
		
		t.id = jsondata.getLong("id");

		// A workspace in the reply takes precedence over the fallback passed in.
		if (jsondata.has("workspace"))
			t.workspaceId = jsondata.getJSONObject("workspace").getLong("id");
		
		t.name = jsondata.getString("name");
		
		t.assigneeId = -1L; // -1 means no assignee
		// The key may be absent, JSON null, or an object without an id; each of these leaves the
		// -1 set above.
		if (jsondata.has("assignee") && !jsondata.isNull("assignee"))
		{						
			JSONObject assignee = jsondata.getJSONObject("assignee");
			if (assignee.has("id") && !assignee.isNull("id"))
				t.assigneeId = assignee.getLong("id");
		}
		
		String sAssignedStatus = jsondata.getString("assignee_status");
		// The codes are today 2, upcoming 3 and later 4; any other text, "inbox" included, becomes
		// 1. createTask and updateTask use the reverse switch, so these four round-trip.
		if (sAssignedStatus.equals("today")) t.assigneeStatus = 2;
		else if (sAssignedStatus.equals("upcoming")) t.assigneeStatus = 3;
		else if (sAssignedStatus.equals("later")) t.assigneeStatus = 4;
		else t.assigneeStatus = 1;
		
		// -1 means no due date. It also stays -1 when the text fails to parse, since that case is
		// only logged.
		t.dueOn = -1L;
		if (jsondata.has("due_on") && !jsondata.isNull("due_on"))
		{
			String sDueOn = jsondata.getString("due_on");
			try
			{
				// SimpleDateFormat uses the device's default time zone, so dueOn holds the millis
				// of local midnight. createTask and updateTask format with the same zone, so the
				// day survives the round trip on one device.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				Date d = format.parse(sDueOn);
				t.dueOn = d.getTime();
			}
			catch (ParseException e)
			{
				Log.d(TAG, "Error parsing date!");
			}
		}
		
		t.completed = jsondata.getBoolean("completed");
		t.notes = jsondata.getString("notes");
			    				    							    	
		// Ids are kept in reply order, and each element must be an object with an id; tags below
		// follow the same rule.
		JSONArray taskprojects = jsondata.getJSONArray("projects");
		t.projectIds = new long[taskprojects.length()];
		for (int j = 0; j < taskprojects.length(); j++)
		{
			JSONObject taskproject = taskprojects.getJSONObject(j);
			long taskprojectid = taskproject.getLong("id");
			
			t.projectIds[j] = taskprojectid;
		}
		
		JSONArray tasktags = jsondata.getJSONArray("tags");
		t.tagIds = new long[tasktags.length()];
		for (int j = 0; j < tasktags.length(); j++)
		{
			JSONObject tasktag = tasktags.getJSONObject(j);
			long tasktagid = tasktag.getLong("id");
			
			t.tagIds[j] = tasktagid;
		}
		
		return t;
	}
	
	/**
	 * Reads data.id from a single-object reply, as createTask receives. On malformed JSON it
	 * returns -1 and sets lastResult to RESULT_ERROR_INVALID_TRANSACTION.
	 */
	public long parseTaskId(String response)
	{
		long id;
		
		try
		{
			JSONTokener tokener = new JSONTokener(response);
			JSONObject transaction = (JSONObject)tokener.nextValue();
			JSONObject data = transaction.getJSONObject("data");
		    			    
		    id = data.getLong("id");
		}
		catch (JSONException e)
		{
	    	Log.d(TAG, "- Task parsing error: " + e.getMessage());
	    	lastResult = SyncResult.RESULT_ERROR_INVALID_TRANSACTION;
			id = -1;
		}
		
		return id;
	}
	
	/**
	 * One malformed element fails the whole batch, which returns an empty array rather than the
	 * tasks parsed so far. workspaceId is passed down as parseTask's fallback.
	 */
	public Task[] parseTasks(String response, long workspaceId)
	{
		Task[] tasks;
		
		try
		{
			JSONTokener tokener = new JSONTokener(response);
			JSONObject transaction = (JSONObject)tokener.nextValue();
			JSONArray data = transaction.getJSONArray("data");
	    	
		    tasks = new Task[data.length()];
		    
		    for (int i = 0; i < data.length(); i++)
		    {
		    	JSONObject jsondata = data.getJSONObject(i);
		    		    	    
		    	Task t = parseTask(jsondata, workspaceId);
		    			    	
		    	tasks[i] = t;
		    }		    
		}
		catch (JSONException e)
		{
	    	Log.d(TAG, "- Task parsing error: " + e.getMessage());
	    	lastResult = SyncResult.RESULT_ERROR_INVALID_TRANSACTION;
			tasks = new Task[0];
		}
		
		return tasks;
	}
	
	/**
	 * workspace is not among opt_fields. When the reply lacks it, each task keeps the workspaceId
	 * given here.
	 */
	public Task[] getMyTasks(long workspaceId)
	{
		// GET ALL THE TASKS ----------------------------------------------------------------------
		
		String response = httpGet("tasks?workspace=" + workspaceId + "&assignee=me&opt_fields=name,assignee,assignee_status,due_on,completed,projects,tags,notes");
		Task[] tasks;
		
		if (lastResult != SyncResult.RESULT_OK) return new Task[0];
		
		// PARSE THE RESPONSE ---------------------------------------------------------------------
		
		tasks = parseTasks(response, workspaceId);
		
		return tasks;
	}
	
	/**
	 * The path names only the project, so the caller must supply the workspace that parsed tasks
	 * fall back to.
	 */
	public Task[] getProjectTasks(long projectId, long workspaceId)
	{
		// GET ALL THE TASKS ----------------------------------------------------------------------
		
		String response = httpGet("projects/" + projectId + "/tasks?opt_fields=name,assignee,assignee_status,due_on,completed,projects,tags,notes");
		Task[] tasks;
		
		if (lastResult != SyncResult.RESULT_OK) return new Task[0];
		
		// PARSE THE RESPONSE ---------------------------------------------------------------------
		
		tasks = parseTasks(response, workspaceId);
		
		return tasks;
	}
	
	/**
	 * Same flow as getProjectTasks, reading a tag's task list instead.
	 */
	public Task[] getTagTasks(long tagId, long workspaceId)
	{
		// GET ALL THE TASKS ----------------------------------------------------------------------
		
		String response = httpGet("tags/" + tagId + "/tasks?opt_fields=name,assignee,assignee_status,due_on,completed,projects,tags,notes");
		Task[] tasks;
		
		if (lastResult != SyncResult.RESULT_OK) return new Task[0];
		
		// PARSE THE RESPONSE ---------------------------------------------------------------------
		
		tasks = parseTasks(response, workspaceId);
		
		return tasks;
	}
	
	/**
	 * Lists non-archived projects. following is true when userId appears among the followers, and
	 * false when there are none.
	 */
	public ProjectItem[] getProjects(long workspaceId, long userId)
	{
		// GET ALL THE PROJECTS -------------------------------------------------------------------
		
		String response = httpGet("projects?workspace=" + workspaceId + "&archived=false&opt_fields=name,followers");
		ProjectItem[] projects;
		
		// The early return keeps the status result, which parsing an empty or error body would
		// replace.
		if (lastResult != SyncResult.RESULT_OK) return new ProjectItem[0];
		
		// PARSE THE RESPONSE ---------------------------------------------------------------------
		
		try
		{
			JSONTokener tokener = new JSONTokener(response);
			JSONObject transaction = (JSONObject)tokener.nextValue();
			JSONArray data = transaction.getJSONArray("data");
			
		    projects = new ProjectItem[data.length()];
		    
		    for (int i = 0; i < data.length(); i++)
		    {
		    	JSONObject jsondata = data.getJSONObject(i);
		    	
		    	ProjectItem p = new ProjectItem();
		    	
		    	// The workspace comes from the argument, not from the reply.
		    	p.workspaceId = workspaceId;		    	
		    	p.id = jsondata.getLong("id");
		    	p.name = jsondata.getString("name");
		    				    							    				    								    	
				JSONArray followers = jsondata.getJSONArray("followers");
				p.following = false;
				// The loop scans every follower without stopping early, so duplicate ids are
				// harmless. For example, follower ids 5 and 9 with userId 9 give true.
				for (int j = 0; j < followers.length(); j++)
				{
					JSONObject follower = followers.getJSONObject(j);
					long followerId = follower.getLong("id");
					
					if (followerId == userId)
					{
						p.following = true;
					}
				}
		    	
		    	projects[i] = p;
		    }
		}
		catch (JSONException e)
		{
		    lastResult = SyncResult.RESULT_ERROR_INVALID_TRANSACTION;
		    projects = new ProjectItem[0];
		}
		
		return projects;
	}
	
	/**
	 * Mirrors getProjects for tags, with no archived filter. following is true only when userId is
	 * among the tag's followers.
	 */
	public TagItem[] getTags(long workspaceId, long userId)
	{
		// GET ALL THE TAGS -----------------------------------------------------------------------
		
		String response = httpGet("tags?workspace=" + workspaceId + "&opt_fields=name,followers");
		TagItem[] tags;
		
		if (lastResult != SyncResult.RESULT_OK) return new TagItem[0];
		
		// PARSE THE RESPONSE ---------------------------------------------------------------------
		
		try
		{
			JSONTokener tokener = new JSONTokener(response);
			JSONObject transaction = (JSONObject)tokener.nextValue();
			JSONArray data = transaction.getJSONArray("data");
			
		    tags = new TagItem[data.length()];
		    
		    for (int i = 0; i < data.length(); i++)
		    {
		    	JSONObject jsondata = data.getJSONObject(i);
		    								    	
		    	TagItem t = new TagItem();
		    	
		    	t.workspaceId = workspaceId;		    	
		    	t.id = jsondata.getLong("id");
		    	t.name = jsondata.getString("name");
		    				    							    				    								    	
				JSONArray followers = jsondata.getJSONArray("followers");
				t.following = false;
				for (int j = 0; j < followers.length(); j++)
				{
					JSONObject follower = followers.getJSONObject(j);
					long followerId = follower.getLong("id");
					
					if (followerId == userId)
					{
						t.following = true;
					}
				}
		    	
		    	tags[i] = t;
		    }
		}
		catch (JSONException e)
		{
		    lastResult = SyncResult.RESULT_ERROR_INVALID_TRANSACTION;
		    tags = new TagItem[0];
		}
		
		return tags;
	}
	
	/**
	 * Sends only the Task fields that are non-null, plus the workspace, which is always sent.
	 * projectIds and tagIds are not sent here; addTaskToProject and addTagToTask attach them
	 * separately. Returns the new task's id, or -1.
	 */
	public long createTask(Task task)
	{
		// SUBMIT THE CHANGES ---------------------------------------------------------------------
	
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String response;
		
        params.add(new BasicNameValuePair("workspace", String.valueOf(task.workspaceId)));	
        
        // Null means "leave unset". An assigneeId of -1 sends the literal text null, which clears
        // the assignee, matching parseTask's -1.
        if (task.assigneeId != null)
		{
			// The comparison unboxes the wrapper, so it compares values rather than references.
			if (task.assigneeId == -1)
				params.add(new BasicNameValuePair("assignee", "null"));
			else
				params.add(new BasicNameValuePair("assignee", String.valueOf(task.assigneeId)));
		}
		
		if (task.assigneeStatus != null)
		{
			// A status outside 1 to 4 matches no case and is sent as an empty string.
			String assignee_status = "";
			switch (task.assigneeStatus)
			{
			case 1: assignee_status = "inbox"; break;
			case 2: assignee_status = "today"; break;
			case 3: assignee_status = "upcoming"; break;
			case 4: assignee_status = "later"; break;
			}
			params.add(new BasicNameValuePair("assignee_status", assignee_status));
		} 
		
		if (task.completed != null)
			params.add(new BasicNameValuePair("completed", task.completed.toString()));
		if (task.dueOn != null)
		{
			// Any negative dueOn sends null to clear the date, matching the -1 that parseTask
			// stores.
			if (task.dueOn < 0)
				params.add(new BasicNameValuePair("due_on", "null"));
			else
			{
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				String due_on = format.format(new Date(task.dueOn));
				params.add(new BasicNameValuePair("due_on", due_on));
			}
		}
		if (task.name != null)
			params.add(new BasicNameValuePair("name", task.name));
		if (task.notes != null)
			params.add(new BasicNameValuePair("notes", task.notes));            
        
		response = httpPost("tasks", params);
		
		// -1 is the only failure signal, returned both here and by parseTaskId on a malformed
		// body. getLastResult tells which case happened.
		if (lastResult != SyncResult.RESULT_OK)
			return -1;
		
		// PARSE THE RESPONSE ---------------------------------------------------------------------
		
		return parseTaskId(response);
	}
	
	/**
	 * Uses the same field encoding as createTask but omits the workspace. The reply body is
	 * ignored, so the outcome is only in getLastResult. With every field null, an empty form is
	 * still sent.
	 */
	public void updateTask(Task task)
	{
		// SUBMIT THE CHANGES ---------------------------------------------------------------------
	
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		if (task.assigneeId != null)
		{
			if (task.assigneeId == -1)
				params.add(new BasicNameValuePair("assignee", "null"));
			else
				params.add(new BasicNameValuePair("assignee", String.valueOf(task.assigneeId)));
		}
		
		if (task.assigneeStatus != null)
		{
			String assignee_status = "";
			switch (task.assigneeStatus)
			{
			case 1: assignee_status = "inbox"; break;
			case 2: assignee_status = "today"; break;
			case 3: assignee_status = "upcoming"; break;
			case 4: assignee_status = "later"; break;
			}
			params.add(new BasicNameValuePair("assignee_status", assignee_status));
		} 
		
		if (task.completed != null)
			params.add(new BasicNameValuePair("completed", task.completed.toString()));
		if (task.dueOn != null)
		{
			if (task.dueOn < 0)
				params.add(new BasicNameValuePair("due_on", "null"));
			else
			{
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				String due_on = format.format(new Date(task.dueOn));
				params.add(new BasicNameValuePair("due_on", due_on));
			}
		}
		if (task.name != null)
			params.add(new BasicNameValuePair("name", task.name));
		if (task.notes != null)
			params.add(new BasicNameValuePair("notes", task.notes));
        
		httpPut("tasks/" + task.id, params);
	}
	
	/**
	 * Membership is changed through its own endpoint rather than through updateTask. The result is
	 * only in getLastResult.
	 */
	public void addTaskToProject(long taskId, long projectId)
	{
		// SUBMIT THE CHANGES ---------------------------------------------------------------------
	
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
        params.add(new BasicNameValuePair("project", String.valueOf(projectId)));
		
		httpPost("tasks/" + taskId + "/addProject", params);
	}
	
	/**
	 * Counterpart of addTaskToProject, posting the same project parameter to removeProject.
	 */
	public void removeTaskFromProject(long taskId, long projectId)
	{
		// SUBMIT THE CHANGES ---------------------------------------------------------------------
	
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
        params.add(new BasicNameValuePair("project", String.valueOf(projectId)));
		
		httpPost("tasks/" + taskId + "/removeProject", params);
	}
	
	/**
	 * Tags use the tag parameter and their own addTag endpoint.
	 */
	public void addTagToTask(long taskId, long tagId)
	{
		// SUBMIT THE CHANGES ---------------------------------------------------------------------
	
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
        params.add(new BasicNameValuePair("tag", String.valueOf(tagId)));
		
		httpPost("tasks/" + taskId + "/addTag", params);
	}
	
	/**
	 * Counterpart of addTagToTask.
	 */
	public void removeTagFromTask(long taskId, long tagId)
	{
		// SUBMIT THE CHANGES ---------------------------------------------------------------------
	
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
        params.add(new BasicNameValuePair("tag", String.valueOf(tagId)));
		
		httpPost("tasks/" + taskId + "/removeTag", params);
	}
	
	/**
	 * Returns null before any request. Otherwise it reflects only the latest request or parse on
	 * this instance.
	 */
	public SyncResult getLastResult()
	{
		return lastResult;
	}
	
	/**
	 * API_URL unless the system property pro.galnetec.myasana.api_url names another server, such
	 * as the stand-in in stubs/.
	 */
	private static String getApiUrl()
	{
		// The result is joined to request paths with no separator, so an override must end with a
		// slash, as the default does; for example base plus users/me.
		return System.getProperty("pro.galnetec.myasana.api_url", API_URL);
	}
	
	// PRIVATE METHODS --------------------------------------------------------------------------------------------------
	
	private void handleStatusCode(int status, String transaction)
	{
		// Every branch sets lastResult. 200 and 201 both count as success. Codes not listed, such
		// as other 2xx or 5xx values, map to RESULT_ERROR_INVALID_TRANSACTION. transaction is the
		// request path, used only in logs.
		switch (status)
        {        
        case 200:        
				Log.d(TAG, "Transaction status: 200 Success. Transaction:" + transaction);
				lastResult = SyncResult.RESULT_OK;
        		break;
        case 201:        
				Log.d(TAG, "Transaction status: 201 Success (for object creation). Transaction:" + transaction);
				lastResult = SyncResult.RESULT_OK;
        		break;
        case 400:
				Log.d(TAG, "Transaction status: 400 Invalid request. Transaction:" + transaction);
				lastResult = SyncResult.RESULT_ERROR_INVALID_TRANSACTION;
        		break;
        case 401:
				Log.d(TAG, "Transaction status: 401 No authorization. Transaction:" + transaction);
				lastResult = SyncResult.RESULT_ERROR_AUTHENTICATION;
				break;
        case 403:
				Log.d(TAG, "Transaction status: 403 Access denied. Transaction:" + transaction);
				lastResult = SyncResult.RESULT_ERROR_ACCESS_DENIED;
				break;
        case 404:
				Log.d(TAG, "Transaction status: 404 Not found. Transaction:" + transaction);
				lastResult = SyncResult.RESULT_ERROR_NOT_FOUND;
				break;
        case 429:
				Log.d(TAG, "Transaction status: 429 Not found. Transaction:" + transaction);
				lastResult = SyncResult.RESULT_ERROR_RATE_LIMIT_ENFORCED;
        		break;
        case 500:
				Log.d(TAG, "Transaction status: 500 Server error. Transaction:" + transaction);
				lastResult = SyncResult.RESULT_ERROR_SERVER_ERROR;
				break;
        default:
				Log.d(TAG, "Transaction status: Invalid response. Transaction:" + transaction);
				lastResult = SyncResult.RESULT_ERROR_INVALID_TRANSACTION;
        }        
	}
	
	/**
	 * Returns the body even for error statuses, so callers must check lastResult before parsing.
	 * Any exception yields "" and RESULT_ERROR_NETWORK.
	 */
	private String httpGet(String request)
	{
		String url = getApiUrl() + request;
		String result = "";
		Log.d(TAG, "GET Transaction: " + request);
		
		// CONNECT TO ASANA -----------------------------------------------------------------------
		
		try
		{
			// A new client is built per request, so no connection or state carries over between
			// calls.
			DefaultHttpClient httpclient = new DefaultHttpClient();
			
			HttpParams par = httpclient.getParams();
			// 8192 bytes.
			HttpConnectionParams.setSocketBufferSize(par, 8192);
			httpclient.setParams(par);
			
			HttpGet httpget = new HttpGet(url);
			
			// The key plus a colon is HTTP Basic with the key as user name and an empty password.
			// NO_WRAP keeps the encoded value free of line breaks, which a header cannot hold.
			String encoding = Base64.encodeToString((apiKey + ":").getBytes(), Base64.NO_WRAP);
			httpget.addHeader("Authorization", "Basic " + encoding);
			HttpResponse response = httpclient.execute(httpget);
			
			// The body is read before the status is mapped. If reading throws, the catch sets the
			// network result instead.
			result = EntityUtils.toString(response.getEntity());
			handleStatusCode(response.getStatusLine().getStatusCode(), request);
		}
		catch (Exception e)
		{
			// The catch covers every exception, including body-read failures, so the status
			// mapping is skipped and result stays "".
			Log.d(TAG, "Transaction status: Network error. Transaction:" + request);
			lastResult = SyncResult.RESULT_ERROR_NETWORK;
		}
		
		return result;
	}
	
	/**
	 * Same flow as httpGet, with parameters sent as a form body.
	 */
	private String httpPost(String request, List<NameValuePair> parameters)
	{
		String url = getApiUrl() + request;
		Log.d(TAG, "POST Transaction: " + request);
		String result = "";
		
		// CONNECT TO ASANA -----------------------------------------------------------------------
		
		try
		{
			DefaultHttpClient httpclient = new DefaultHttpClient();
			
			HttpParams par = httpclient.getParams();
			HttpConnectionParams.setSocketBufferSize(par, 8192);
			httpclient.setParams(par);
			
			HttpPost httppost = new HttpPost(url);
			
			String encoding = Base64.encodeToString((apiKey + ":").getBytes(), Base64.NO_WRAP);
			httppost.addHeader("Authorization", "Basic " + encoding);
		    // UTF-8 lets non-ASCII names and notes encode correctly. An encoding failure here
		    // would land in the network catch.
		    httppost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
		    HttpResponse response;		    
			response = httpclient.execute(httppost);
			result = EntityUtils.toString(response.getEntity());
			handleStatusCode(response.getStatusLine().getStatusCode(), request);
		}
		catch (Exception e)
		{
			Log.d(TAG, "Transaction status: Network error (" + e + "). Transaction:" + request);
			lastResult = SyncResult.RESULT_ERROR_NETWORK;
		}
		
		return result;
	}
	
	/**
	 * Same flow as httpPost using PUT, which updateTask uses to change an existing task.
	 */
	private String httpPut(String request, List<NameValuePair> parameters)
	{
		String url = getApiUrl() + request;
		Log.d(TAG, "PUT Transaction: " + request);
		String result = "";
		
		// CONNECT TO ASANA -----------------------------------------------------------------------
		
		try
		{
			DefaultHttpClient httpclient = new DefaultHttpClient();
			
			HttpParams par = httpclient.getParams();
			HttpConnectionParams.setSocketBufferSize(par, 8192);
			httpclient.setParams(par);
			
			HttpPut httpput = new HttpPut(url);
			
			String encoding = Base64.encodeToString((apiKey + ":").getBytes(), Base64.NO_WRAP);
			httpput.addHeader("Authorization", "Basic " + encoding);
		    httpput.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
		    HttpResponse response;		    
			response = httpclient.execute(httpput);
			result = EntityUtils.toString(response.getEntity());
			handleStatusCode(response.getStatusLine().getStatusCode(), request);
		}
		catch (Exception e)
		{
			Log.d(TAG, "Transaction status: Network error (" + e + "). Transaction:" + request);
			lastResult = SyncResult.RESULT_ERROR_NETWORK;
		}
		
		return result;
	}
	
	/**
	 * Immutable scope key. For MY_TASKS the id equals the workspace id. The text form is "m" plus
	 * id, or "p"/"t" plus id, "_w" and the workspace. Bundle and Parcel use type codes 1, 2, 3 and
	 * 0 for UNKNOWN.
	 */
	public static class ExtendedId implements Parcelable
	{
		public final long id;
		public final long workspaceId;
		public final TaskScope type;
	
		public ExtendedId(TaskScope type, long id, long workspace)
		{
			this.id = id;
			this.workspaceId = workspace;
			this.type = type;
		}
	
		/**
		 * The id mirrors the workspace id, matching what the string constructor builds from the
		 * "m" form.
		 */
		public ExtendedId(long workspaceId)
		{
			this.id = workspaceId;
			this.workspaceId = workspaceId;
			this.type = TaskScope.MY_TASKS;
		}
	
		/**
		 * UNKNOWN with both ids -1; toString on it gives "".
		 */
		public ExtendedId()
		{
			this.id = -1;
			this.workspaceId = -1;
			this.type = TaskScope.UNKNOWN;
		}
	
		/**
		 * For example, "m42" gives MY_TASKS with id and workspace 42, "p12_w34" gives PROJECT 12
		 * in workspace 34, and "t7_w3" gives TAG 7 in workspace 3. Non-positive numbers, or a
		 * NumberFormatException, leave UNKNOWN with both ids -1.
		 */
		public ExtendedId(String text)
		{
			long parsedId = -1, parsedWorkspaceId = -1;
			long number; String idText;
		
			TaskScope parsedType = TaskScope.UNKNOWN;
		
			try
			{					
				// Only the first character is matched. For "m", the whole rest must be a number.
				if (text.startsWith("m"))
				{
					idText = text.substring(1);
				
					number = Long.valueOf(idText);
					if (number > 0)
					{
						parsedId = number;
						parsedWorkspaceId = number;
						parsedType = TaskScope.MY_TASKS;
					}
				}
				else if (text.startsWith("p"))
				{
					// The first part after its letter is the id. The second part has its first
					// character skipped unchecked, so only its digits matter.
					String[] parts = text.split("\\_");
				
					number = Long.valueOf(parts[0].substring(1));
					long workspaceNumber = Long.valueOf(parts[1].substring(1));
					// Both numbers must be positive, or the id stays UNKNOWN.
					if (number > 0 && workspaceNumber > 0)
					{
						parsedId = number;
						parsedWorkspaceId = workspaceNumber;				
						parsedType = TaskScope.PROJECT;
					}
				}
				else if (text.startsWith("t"))
				{
					String[] parts = text.split("\\_");
				
					number = Long.valueOf(parts[0].substring(1));
					long workspaceNumber = Long.valueOf(parts[1].substring(1));
					if (number > 0 && workspaceNumber > 0)
					{
						parsedId = number;
						parsedWorkspaceId = workspaceNumber;			
						parsedType = TaskScope.TAG;
					}
				}
			}
			catch (NumberFormatException e)
			{
				// This means the text is not a valid id
				parsedType = TaskScope.UNKNOWN;
			}
		
			// Final fields must be assigned exactly once, hence the temporaries filled inside the
			// try.
			id = parsedId;
			workspaceId = parsedWorkspaceId;
			type = parsedType;
		}
	
		/**
		 * Uses id and workspaceId but not type. That stays consistent with equals, which requires
		 * both to match anyway. Example: id 1 and workspace 2 give 1 + 2*(1+2) = 7; int overflow
		 * just wraps.
		 */
		@Override
		public int hashCode()
		{
			int hash = Long.valueOf(id).hashCode();
			hash = hash + Long.valueOf(workspaceId).hashCode()*(hash + Long.valueOf(workspaceId).hashCode());
			return hash;
		}
	
		/**
		 * Requires the exact same class, so subclass instances are never equal. All three fields
		 * must match.
		 */
		@Override
		public boolean equals(Object oa)
		{
			boolean result;
			if (oa == null || getClass() != oa.getClass())
			{
				result = false;
			}
			else
			{
				ExtendedId other = (ExtendedId)oa;
				result = (id == other.id && workspaceId == other.workspaceId && type == other.type);
			}
		
			return result;
		}
	
		/**
		 * Inverse of the string constructor, e.g. PROJECT 12 in workspace 34 gives "p12_w34". Only
		 * positive ids round-trip: MY_TASKS with id -1 gives "m-1", which parses back as UNKNOWN.
		 * MY_TASKS encodes only the id, so a workspace that differs from the id is lost.
		 */
		@Override
		public String toString()
		{
			String tfid = "";
		
			switch (this.type)
			{
			case MY_TASKS:
				tfid = "m" + this.id;
				break;
			case PROJECT:
				tfid = "p" + this.id + "_w" + this.workspaceId;
				break;
			case TAG:
				tfid = "t" + this.id + "_w" + this.workspaceId;
				break;
			case UNKNOWN:
				break;
			}
		
			return tfid;
		}
	
		// PARCELABLE ---------------------------------------------------------------------------------------------------
	
		public static final Parcelable.Creator CREATOR = new Parcelable.Creator()		        
		{
			// Delegates to the private Parcel constructor, which reads in writeToParcel's order.
			public ExtendedId createFromParcel(Parcel in)			        
			{
				return new ExtendedId(in);
			}

			public ExtendedId[] newArray(int size)
			{
				return new ExtendedId[size];
			}
		};
	
		/**
		 * Reads the keys that toBundle writes. A missing id or workspace defaults to -1, and a
		 * missing or unknown type becomes UNKNOWN. A null bundle matches the no-argument
		 * constructor.
		 */
		public ExtendedId(Bundle values)
		{
			if (values != null)
			{
				id = values.getLong("EXTRA_ID", -1);
				workspaceId = values.getLong("EXTRA_WORKSPACE_ID", -1);
				switch (values.getInt("EXTRA_TYPE", 0))
				{
				case 1:
					type = TaskScope.MY_TASKS;
					break;
				case 2:
					type = TaskScope.PROJECT;
					break;
				case 3:
					type = TaskScope.TAG;
					break;
				default:
					type = TaskScope.UNKNOWN;
					break;
				}
			}
			else
			{
				id = -1;
				workspaceId = -1;
				type = TaskScope.UNKNOWN;
			}
		}
	
		// BUNDLE -------------------------------------------------------------------------------------------------------
	
		public Bundle toBundle()
		{
			// Codes are 1 MY_TASKS, 2 PROJECT, 3 TAG and 0 otherwise, the same as the Parcel form,
			// so both decoders share one table.
			Bundle b = new Bundle();
		
			switch (type)
			{
			case MY_TASKS:
				b.putInt("EXTRA_TYPE", 1);
				break;
			case PROJECT:
				b.putInt("EXTRA_TYPE",  2);
				break;
			case TAG:
				b.putInt("EXTRA_TYPE", 3);
				break;
			default:
				b.putInt("EXTRA_TYPE", 0);
			}
			b.putLong("EXTRA_ID", id);
			b.putLong("EXTRA_WORKSPACE_ID", workspaceId);

			return b;
		}
	
		// PARCELABLE ---------------------------------------------------------------------------------------------------
	
		private ExtendedId(Parcel in)			    
		{
			// Reads the type code, then id, then workspace. This must stay in step with
			// writeToParcel, or the fields shift.
			switch (in.readInt())
			{
			case 1:
				type = TaskScope.MY_TASKS;
				break;
			case 2:
				type = TaskScope.PROJECT;
				break;
			case 3:
				type = TaskScope.TAG;
				break;
			default:
				type = TaskScope.UNKNOWN;
				break;
			}
			id = in.readLong();
			workspaceId = in.readLong();
		}

		@Override
		public int describeContents()
		{
			// No file descriptors are written, so no content flags apply.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			// Writes the type code first, then id and workspace, in the order the Parcel
			// constructor reads them.
			switch (type)
			{
			case MY_TASKS:
				dest.writeInt(1);
				break;
			case PROJECT:
				dest.writeInt(2);
				break;
			case TAG:
				dest.writeInt(3);
				break;
			default:
				dest.writeInt(0);
				break;
			}
			dest.writeLong(id);
			dest.writeLong(workspaceId);
		}
	}
}
