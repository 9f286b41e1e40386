/*
 * Holds one organization entry with a type, title, name and row id. The type, title and name
 * getters map null to an empty string through ContactUtil.replaceNull. getRowId returns the stored
 * value, which stays null until it is set.
 */
package syderel.contacts.vo;

import syderel.contacts.utils.ContactUtil;

public class Organization {

	private String type = null;
	private String title = null;
	private String name = null;
	private String rowId = null;

	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public String getType() {
		return ContactUtil.replaceNull(type);
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return ContactUtil.replaceNull(title);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return ContactUtil.replaceNull(name);
	}

	public void setName(String name) {
		this.name = name;
	}

}
