/*
 * Serializable holder for one sign String, stored and returned unchanged.
 */
package com.app.skzq.bean;

import java.io.Serializable;

public class TUserSign implements Serializable {
	private static final long serialVersionUID = 1L;
	private String sign;

	public String getSign() { return sign; }
	public void setSign(String sign) { this.sign = sign; }
}
