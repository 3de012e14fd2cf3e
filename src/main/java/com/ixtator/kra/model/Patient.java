package com.ixtator.kra.model;

/**
 * One row of the Patient table. PatientDataSource maps the columns to these fields in its own
 * toContentValues and fromCursor. An _id of 0 means the patient has no row yet.
 */
public class Patient {

	private int _id;
	private String firstName;
	private String lastName;
	private String address;
	private String dob;
	private String date;
	private String asaGrade;
	private String mobile;
	private String phone;
	private String tags;
	private String diagnosis;
	private String kneeAstro;
	private String surgeon;
	private String anyOtherDisease;
	private float bmi;
	private float height;
	private float weight;
	/**
	 * true is stored as PatientDataSource.GENDER_MALE, false as GENDER_FEMALE.
	 */
	private boolean gender;
	private boolean diabetes;
	private boolean hyperTension;
	private boolean heartDisease;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @return the date of birth as dd-MMM-yyyy text
	 */
	public String getDob() {
		return dob;
	}

	public void setDob(String dob) {
		this.dob = dob;
	}

	/**
	 * @return the date the patient was added, as dd-MMM-yyyy text
	 */
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getAsaGrade() {
		return asaGrade;
	}

	public void setAsaGrade(String asaGrade) {
		this.asaGrade = asaGrade;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getDiagnosis() {
		return diagnosis;
	}

	public void setDiagnosis(String diagnosis) {
		this.diagnosis = diagnosis;
	}

	public String getKneeAstro() {
		return kneeAstro;
	}

	public void setKneeAstro(String kneeAstro) {
		this.kneeAstro = kneeAstro;
	}

	public String getSurgeon() {
		return surgeon;
	}

	public void setSurgeon(String surgeon) {
		this.surgeon = surgeon;
	}

	public String getAnyOtherDisease() {
		return anyOtherDisease;
	}

	public void setAnyOtherDisease(String anyOtherDisease) {
		this.anyOtherDisease = anyOtherDisease;
	}

	public float getBmi() {
		return bmi;
	}

	public void setBmi(float bmi) {
		this.bmi = bmi;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	/**
	 * @return true for male, false for female
	 */
	public boolean isGender() {
		return gender;
	}

	public void setGender(boolean gender) {
		this.gender = gender;
	}

	public boolean getDiabetes() {
		return diabetes;
	}

	public void setDiabetes(boolean diabetes) {
		this.diabetes = diabetes;
	}

	public boolean getHyperTension() {
		return hyperTension;
	}

	public void setHyperTension(boolean hyperTension) {
		this.hyperTension = hyperTension;
	}

	public boolean getHeartDisease() {
		return heartDisease;
	}

	public void setHeartDisease(boolean heartDisease) {
		this.heartDisease = heartDisease;
	}

	/**
	 * Gives first and last name with a space between, the text an ArrayAdapter shows for the
	 * patient.
	 */
	@Override
	public String toString() {
		return firstName + " " + lastName;
	}

}
