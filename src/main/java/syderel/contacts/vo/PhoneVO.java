/*
 * Holds one phone entry: its type, number and row id. getType and getNo turn null into an empty
 * string through ContactUtil.replaceNull, while getRowId can return null.
 */
package syderel.contacts.vo;

import syderel.contacts.utils.ContactUtil;

public class PhoneVO {

	private String type = null;
	private String rowId = null;
	private String no = null;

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

	public String getNo() {
		return ContactUtil.replaceNull(no);
	}

	public void setNo(String no) {
		this.no = no;
	}
}//end class
