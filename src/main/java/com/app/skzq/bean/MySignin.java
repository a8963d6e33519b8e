/*
 * One sign-in calendar entry: year, month, day and a flag, all strings, passed through with no
 * parsing or checks.
 */
package com.app.skzq.bean;

public class MySignin {
	private String years;
	private String month;
	private String day;
	private String flag;

	public String getYears() { return years; }
	public void setYears(String years) { this.years = years; }
	public String getMonth() { return month; }
	public void setMonth(String month) { this.month = month; }
	public String getDay() { return day; }
	public void setDay(String day) { this.day = day; }
	public String getFlag() { return flag; }
	public void setFlag(String flag) { this.flag = flag; }
}
