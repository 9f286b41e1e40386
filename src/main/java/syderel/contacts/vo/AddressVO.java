/*
 * Holds one postal address entry: its type, street, city, state, zip, country and PO box, plus a
 * row id. Every text getter except getRowId passes the stored value through
 * ContactUtil.replaceNull, so an unset field reads as an empty string. getRowId returns the raw
 * value, which is null until set. Setters store values without any checks or trimming.
 */
package syderel.contacts.vo;

import syderel.contacts.utils.ContactUtil;

public class AddressVO {

	private String type = null;
	private String rowId = null;
	private String street = null;
	private String city = null;
	private String state = null;
	private String zip = null;
	private String country = null;
	private String poBox = null;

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

	public String getStreet() {
		return ContactUtil.replaceNull(street);
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getCity() {
		return ContactUtil.replaceNull(city);
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return ContactUtil.replaceNull(state);
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZip() {
		return ContactUtil.replaceNull(zip);
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getCountry() {
		return ContactUtil.replaceNull(country);
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getPoBox() {
		return ContactUtil.replaceNull(poBox);
	}

	public void setPoBox(String poBox) {
		this.poBox = poBox;
	}

}
