/*
 * Maps one row of the PatientRecord table, which CREATE_TABLE creates, to an object holding a
 * patient's knee and functional score totals, side, measurement type and record date. fromCursor
 * builds the object from a row and reads MType back by matching the text that
 * MeasurementType.toString produces.
 */
package com.ixtator.kra.model;

import android.database.Cursor;

public class PatientMeasurementRecord {

	public static final String TABLE_NAME = "PatientRecord";

	public static final String C_Id = "Id";
	public static final String C_PATIENTID = "PatientId";
	public static final String C_ISLEFT = "IsLeft";
	public static final String C_KSS = "Kss";
	public static final String C_MTYPE = "MType";
	public static final String C_FSS = "Fss";
	public static final String C_DATE = "DateOfRecord";

	/**
	 * The column names here must match the C_ constants that fromCursor looks up. In SQLite an
	 * integer primary key aliases the rowid, and IsLeft holds the boolean as an integer.
	 */
	public static final String CREATE_TABLE = "Create Table PatientRecord (Id integer primary key, PatientId integer, Kss integer, Fss integer, IsLeft integer,MType text,"
			+ "DateOfRecord text )";

	private long _id;
	private long patientId;
	private int kss;
	private int fss;
	private boolean isLeft;
	private MeasurementType mType;
	private String dateOfRecord;

	public long getPatientId() {
		return patientId;
	}

	public void setPatientId(long patientId) {
		this.patientId = patientId;
	}

	public int getKss() {
		return kss;
	}

	public void setKss(int kss) {
		this.kss = kss;
	}

	public boolean isLeft() {
		return isLeft;
	}

	public void setLeft(boolean isLeft) {
		this.isLeft = isLeft;
	}

	public int getFss() {
		return fss;
	}

	public void setFss(int fss) {
		this.fss = fss;
	}

	public MeasurementType getmType() {
		return mType;
	}

	public void setmType(MeasurementType mType) {
		this.mType = mType;
	}

	public static PatientMeasurementRecord fromCursor(Cursor c) {
		PatientMeasurementRecord pmr = null;
		// A null cursor yields null rather than a record.
		if (null != c) {
			pmr = new PatientMeasurementRecord();
			pmr._id = c.getLong(c.getColumnIndex(C_Id));
			pmr.fss = c.getInt(c.getColumnIndex(C_FSS));
			pmr.kss = c.getInt(c.getColumnIndex(C_KSS));
			String type = c.getString(c.getColumnIndex(C_MTYPE));

			// Matches the stored text against each constant's toString. Text that matches none
			// leaves mType null, and a null MType column makes equals throw NullPointerException.
			if (type.equals(MeasurementType.INTRA_OPERATIONAL.toString())) {
				pmr.mType = MeasurementType.INTRA_OPERATIONAL;
			} else if (type.equals(MeasurementType.POST_OPERATIONAL.toString())) {
				pmr.mType = MeasurementType.POST_OPERATIONAL;
			} else if (type.equals(MeasurementType.PRE_OPERATIONAL.toString())) {
				pmr.mType = MeasurementType.PRE_OPERATIONAL;
			}

			// Only 0 reads as false; any other stored integer reads as true.
			if (c.getInt(c.getColumnIndex(C_ISLEFT)) == 0) {
				pmr.isLeft = false;
			} else {
				pmr.isLeft = true;
			}
			pmr.patientId = c.getLong(c.getColumnIndex(C_PATIENTID));
			pmr.dateOfRecord = c.getString(c.getColumnIndex(C_DATE));
		}

		return pmr;
	}

	public void setDateOfRecord(String dateOfRecord) {
		this.dateOfRecord = dateOfRecord;
	}

	public String getDateOfRecord() {
		return this.dateOfRecord;
	}

	/**
	 * Each constant overrides toString with the text stored in MType; POST_OPERATIONAL, for
	 * example, is stored as PostOperational. Changing these strings stops fromCursor from
	 * recognising rows already saved.
	 */
	public static enum MeasurementType {
		PRE_OPERATIONAL {
			
			@Override
			public String toString() {
				
				return "PreOperational";
			}
		},
		INTRA_OPERATIONAL {
			@Override
			public String toString() {

				return "IntraOperational";
			}

		},
		POST_OPERATIONAL {
			@Override
			public String toString() {

				return "PostOperational";
			}
		}
	};
}
