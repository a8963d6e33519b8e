/*
 * Server reply envelope: the screens treat RETURN_CODE "0001" as success and parse DATA, itself a
 * JSON string, further.
 */
package com.app.skzq.bean;

public class ReturnData {
	private String RETURN_CODE;
	private String DATA;

	public String getRETURN_CODE() { return RETURN_CODE; }
	public void setRETURN_CODE(String RETURN_CODE) { this.RETURN_CODE = RETURN_CODE; }
	public String getDATA() { return DATA; }
	public void setDATA(String DATA) { this.DATA = DATA; }
}
