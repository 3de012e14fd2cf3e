/*
 * Plain holder for one questionnaire answer: its row id, patient id, measurement id, question
 * text, a score kept as a String, and a measurement type, with one getter and setter per field.
 */
package com.ixtator.kra.model;

public class OxfordKneeScore {

	public static final String TAG = OxfordKneeScore.class.getSimpleName();

	/**
	 * These are column names. Nothing in this class reads or writes them, so any code that maps
	 * rows to this object must use the same names.
	 */
	public static final String C_ID = "_id";
	public static final String C_MEASUREMENT_ID = "Measurementid";
	public static final String C_PATIENT_ID = "Pid";
	public static final String C_QUESTION = "Question";
	public static final String C_SCORE = "Score";
	public static final String C_MTYPE = "MType";

	private long _id;
	private long pId;
	private long measurementId;
	private String question;
	private String score;
	private PreOperationalDetails.MeasurementType mType;

	public PreOperationalDetails.MeasurementType getmType() {
		return mType;
	}

	public void setmType(PreOperationalDetails.MeasurementType mType) {
		this.mType = mType;
	}

	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public long getpId() {
		return pId;
	}

	public void setpId(long pId) {
		this.pId = pId;
	}

	public long getMeasurementId() {
		return measurementId;
	}

	public void setMeasurementId(long measurementId) {
		this.measurementId = measurementId;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

}
