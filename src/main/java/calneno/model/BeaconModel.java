/*
 * Beacon identity and interval settings, compared by UUID, major, minor and distance.
 */
package calneno.model;

import com.example.utils.Utils;

public class BeaconModel
{
	public String uuid;
	public String minorID;
	public String majorID;
	public String far_interval;
	public String near_interval;
	public Utils.BeaconDistance distance;

	@Override
	public boolean equals(Object obj)
	{
		if(obj instanceof BeaconModel)
		{
			BeaconModel target = (BeaconModel)obj;
			// If the other beacon lacks uuid, minorID or majorID, equality falls back to Object
			// identity; distance is compared with ==, and the interval strings are ignored.
			if(target.uuid == null || target.minorID == null || target.majorID == null)
				return super.equals(obj);

			return  (target.uuid.equals(this.uuid) == true) &&
					(target.distance == this.distance) &&
					(target.minorID.equals(this.minorID) == true) &&
					(target.majorID.equals(this.majorID) == true);
		}
		return super.equals(obj);
	}
}
