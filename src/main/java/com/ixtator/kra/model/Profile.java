package com.ixtator.kra.model;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * The doctor's profile, one row of the Profile table.
 */
public class Profile {

	/**
	 * Column names used by toContentValues and fromCursor. They must match the Profile table's
	 * schema exactly as spelled.
	 */
	public static final String C_ID = "_id";
	public static final String C_FIRSTNAME = "FirstName";
	public static final String C_LASTNAME = "LastName";
	public static final String C_CODE = "Code";
	public static final String C_EMAIL = "Email";
	public static final String C_HOSPITAL = "Hospital";
	public static final String C_CITY = "City";
	public static final String C_PHONE = "Phone";

	private long _id;
	private String nameFirst;
	private String nameLast;
	private String code;
	private String email;
	private String hospital;
	private String city;
	private String phone;

	public long get_id() {
		return _id;
	}

	public String getNameFirst() {
		return nameFirst;
	}

	public void setNameFirst(String nameFirst) {
		this.nameFirst = nameFirst;
	}

	public String getNameLast() {
		return nameLast;
	}

	public void setNameLast(String nameLast) {
		this.nameLast = nameLast;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * _id is not included, so an insert gets a fresh row id and an update keeps the row's _id.
	 */
	public static ContentValues toContentValues(Profile profile) {
		ContentValues values = new ContentValues();
		values.put(C_FIRSTNAME, profile.nameFirst);
		values.put(C_LASTNAME, profile.nameLast);
		values.put(C_CODE, profile.code);
		values.put(C_EMAIL, profile.email);
		values.put(C_HOSPITAL, profile.hospital);
		values.put(C_CITY, profile.city);
		values.put(C_PHONE, profile.phone);
		return values;
	}

	/**
	 * Builds a profile from the row the cursor points at now. The cursor is not moved.
	 */
	public static Profile fromCursor(Cursor c) {
		Profile profile = new Profile();
		profile._id = c.getLong(c.getColumnIndex(C_ID));
		profile.nameFirst = c.getString(c.getColumnIndex(C_FIRSTNAME));
		profile.nameLast = c.getString(c.getColumnIndex(C_LASTNAME));
		profile.code = c.getString(c.getColumnIndex(C_CODE));
		profile.email = c.getString(c.getColumnIndex(C_EMAIL));
		profile.hospital = c.getString(c.getColumnIndex(C_HOSPITAL));
		profile.city = c.getString(c.getColumnIndex(C_CITY));
		profile.phone = c.getString(c.getColumnIndex(C_PHONE));
		return profile;
	}

}
