/*
 * Holds one instant-messaging entry: its protocol, value and row id. The protocol and value
 * getters turn null into an empty string through ContactUtil.replaceNull. getRowId returns null
 * when the row id is unset.
 */
package syderel.contacts.vo;

import syderel.contacts.utils.ContactUtil;

public class Im {

	private String protocol = null;
	private String rowId = null;
	private String value = null;

	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public String getProtocol() {
		return ContactUtil.replaceNull(protocol);
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getValue() {
		return ContactUtil.replaceNull(value);
	}

	public void setValue(String value) {
		this.value = value;
	}
}
