/*
 * An immutable pair of a contact group's display name and id.
 */
package syderel.minicontact.lib.mvc.model.vo;

public class GroupVO {

	private String mGroupName;
	private long mGroupId;

	public String getGroupName() {
		return mGroupName;
	}

	public long getGroupId() {
		return mGroupId;
	}

	public GroupVO(String pName, long pGroupId) {
		mGroupName = pName;
		mGroupId = pGroupId;
	}
}
