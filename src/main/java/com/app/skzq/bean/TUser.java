/*
 * Serializable user profile: id, name, type, picture, sex, birthday, body measures, address,
 * summary, phone, team, keyword and an integral score. Every getter returns the field as stored
 * and every setter overwrites it with no validation, so object fields start null and the two int
 * fields start at 0.
 */
package com.app.skzq.bean;

import java.io.Serializable;
import java.util.Date;

public class TUser implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userId;
	private String name;
	/**
	 * Primitive int, so a user whose type was never set reads 0 rather than null.
	 */
	private int type;
	private String imgAddress;
	private String sex;
	/**
	 * The getter hands out this same Date instance, so edits made through it change the profile.
	 */
	private Date birthday;
	/**
	 * Height and weight are free text, not numbers; callers parse them if they need arithmetic.
	 */
	private String height;
	private String weight;
	private String address;
	private String summary;
	private String tel;
	private String team;
	private String keyword;
	/**
	 * Primitive int defaulting to 0; the setter accepts any value, negatives included.
	 */
	private int integral;

	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public String getImgAddress() { return imgAddress; }
	public void setImgAddress(String imgAddress) { this.imgAddress = imgAddress; }
	public String getSex() { return sex; }
	public void setSex(String sex) { this.sex = sex; }
	public Date getBirthday() { return birthday; }
	public void setBirthday(Date birthday) { this.birthday = birthday; }
	public String getHeight() { return height; }
	public void setHeight(String height) { this.height = height; }
	public String getWeight() { return weight; }
	public void setWeight(String weight) { this.weight = weight; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public String getSummary() { return summary; }
	public void setSummary(String summary) { this.summary = summary; }
	public String getTel() { return tel; }
	public void setTel(String tel) { this.tel = tel; }
	public String getTeam() { return team; }
	public void setTeam(String team) { this.team = team; }
	public String getKeyword() { return keyword; }
	public void setKeyword(String keyword) { this.keyword = keyword; }
	public int getIntegral() { return integral; }
	public void setIntegral(int integral) { this.integral = integral; }
}
