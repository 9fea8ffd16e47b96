package com.evdevan.modle;

// Envelope of every server answer: status 0 = success, desc the message,
// result the JSON text of the payload (parsed again by ResponseParser)
public class ResJson {

	/**
	 * Any status other than 0 is a failure. A missing status reads 0, which is the success value.
	 */
	private int status;
	private String desc;
	private String result;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
