/*
 * Holds one email entry of a contact: a row id, a type and an address. The type and address
 * getters pass the stored value through ContactUtil.replaceNull, while the row id is returned
 * exactly as stored.
 */
package syderel.contacts.vo;

import syderel.contacts.utils.ContactUtil;

public class EmailVO {

	private String type = null;
	private String rowId = null;
	private String address = null;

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

	public String getAddress() {
		return ContactUtil.replaceNull(address);
	}

	public void setAddress(String address) {
		this.address = address;
	}
}//end class
