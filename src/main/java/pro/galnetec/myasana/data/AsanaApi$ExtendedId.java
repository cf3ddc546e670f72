package pro.galnetec.myasana.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Identifies a task list (the user's own tasks in a workspace, a project, or a tag) together with
 * its workspace. It converts to and from a short string, a Bundle and a Parcel.
 */
public class AsanaApi$ExtendedId implements Parcelable
{
	public final long id;
	public final long workspaceId;
	public final TaskScope type;
	
	public AsanaApi$ExtendedId(TaskScope type, long id, long workspace)
	{
		this.id = id;
		this.workspaceId = workspace;
		this.type = type;
	}
	
	/**
	 * For MY_TASKS, id and workspaceId both hold the workspace id.
	 */
	public AsanaApi$ExtendedId(long workspaceId)
	{
		this.id = workspaceId;
		this.workspaceId = workspaceId;
		this.type = TaskScope.MY_TASKS;
	}
	
	public AsanaApi$ExtendedId()
	{
		this.id = -1;
		this.workspaceId = -1;
		this.type = TaskScope.UNKNOWN;
	}
	
	/**
	 * Parses the form produced by toString. "m12" gives MY_TASKS with id and workspace 12.
	 * "p45_w7" gives PROJECT id 45 in workspace 7, and "t45_w7" does the same for TAG. Non-numeric
	 * or non-positive numbers leave UNKNOWN with both ids at -1.
	 */
	public AsanaApi$ExtendedId(String tag)
	{
		long tid = -1, tworkspaceid = -1;
		long i; String istr;
		
		TaskScope t = TaskScope.UNKNOWN;
		
		try
		{					
			if (tag.startsWith("m"))
			{
				istr = tag.substring(1);
				
				i = Long.valueOf(istr);
				if (i > 0)
				{
					tid = i;
					tworkspaceid = i;
					t = TaskScope.MY_TASKS;
				}
			}
			else if (tag.startsWith("p"))
			{
				String[] parts = tag.split("\\_");
				
				i = Long.valueOf(parts[0].substring(1));
				// substring(1) drops the leading "w" of the workspace part.
				long j = Long.valueOf(parts[1].substring(1));
				if (i > 0 && j > 0)
				{
					tid = i;
					tworkspaceid = j;				
					t = TaskScope.PROJECT;
				}
			}
			else if (tag.startsWith("t"))
			{
				String[] parts = tag.split("\\_");
				
				i = Long.valueOf(parts[0].substring(1));
				long j = Long.valueOf(parts[1].substring(1));
				if (i > 0 && j > 0)
				{
					tid = i;
					tworkspaceid = j;			
					t = TaskScope.TAG;
				}
			}
		}
		catch (NumberFormatException e)
		{
			// This means this is not a valid Tag
			t = TaskScope.UNKNOWN;
		}
		
		id = tid;
		workspaceId = tworkspaceid;
		type = t;
	}
	
	@Override
	public int hashCode()
	{
		// type is not part of the hash. Ids that differ only by type collide, but equals still
		// tells them apart.
		int hash = Long.valueOf(id).hashCode();
		hash = hash + Long.valueOf(workspaceId).hashCode()*(hash + Long.valueOf(workspaceId).hashCode());
		return hash;
	}
	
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
			AsanaApi$ExtendedId other = (AsanaApi$ExtendedId)oa;
			result = (id == other.id && workspaceId == other.workspaceId && type == other.type);
		}
		
		return result;
	}
	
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
		// UNKNOWN gives "", which the string constructor parses back to UNKNOWN.
		case UNKNOWN:
			break;
		}
		
		return tfid;
	}
	
	// PARCELABLE ---------------------------------------------------------------------------------------------------
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()		        
	{
		public AsanaApi$ExtendedId createFromParcel(Parcel in)			        
		{
			return new AsanaApi$ExtendedId(in);
		}

		public AsanaApi$ExtendedId[] newArray(int size)
		{
			return new AsanaApi$ExtendedId[size];
		}
	};
	
	public AsanaApi$ExtendedId(Bundle values)
	{
		if (values != null)
		{
			id = values.getLong("EXTRA_ID", -1);
			workspaceId = values.getLong("EXTRA_WORKSPACE_ID", -1);
			// Type codes 1, 2 and 3 match toBundle and the Parcel format. Anything else, including
			// a missing key, becomes UNKNOWN.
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
	
	private AsanaApi$ExtendedId(Parcel in)			    
	{
		// Read order must match writeToParcel: type code, then id, then workspaceId.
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
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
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
