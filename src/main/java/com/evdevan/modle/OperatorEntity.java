/*
 * Holds one staff member's id, name and phone number. Its private fields change only through the
 * setters.
 */
package com.evdevan.modle;

// 服务人员: the staff member of a store
public class OperatorEntity {

	private int id;
	private String name;
	private String phone;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
