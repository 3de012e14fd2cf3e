/*
 * Stores and reads the app's patient data in one SQLite file: patients, measurement records,
 * profiles, pre-operative and intra-operative details, and photos tied to those stages. Callers
 * must call open() first, because every query goes through the database field, which is null until
 * then, and call close() when done. Each read method queries one table, walks the cursor from the
 * first row until it is past the last, turns each row into a model object or a ContentValues map,
 * and closes the cursor before returning. Writes turn models into ContentValues, storing each
 * true/false value as the integer 1 or 0, and the row mappers turn any non-zero value back into
 * true.
 */
package com.ixtator.kra.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ixtator.kra.KRAActivity;
import com.ixtator.kra.model.IntraOpDetails;
import com.ixtator.kra.model.Patient;
import com.ixtator.kra.model.PatientMeasurementRecord;
import com.ixtator.kra.model.PreOperationalDetails;
import com.ixtator.kra.model.Profile;

import java.util.ArrayList;
import java.util.List;

public class PatientDataSource {
	public static final String TAG = PatientDataSource.class.getSimpleName();
	/**
	 * Integer codes stored in the Diabetes column; toContentValues writes only these two values.
	 */
	public static final int DIABETIC = 1;
	public static final int NONDIABETIC = 0;
	private KRAOpenHelper dbHelper;
	/**
	 * Null until open() runs, so any query made before open() fails on this field.
	 */
	public SQLiteDatabase database;
	/**
	 * Codes in the Gender column: a Patient whose isGender() is true is written as 1 and read back
	 * as true.
	 */
	public static final int GENDER_MALE = 1;
	public static final int GENDER_FEMALE = 0;

	/**
	 * Exact Diagnosis texts that getAllPatientsByDiagnosis matches; the stored string must equal
	 * them character for character.
	 */
	public static final String C_Osteoarthritis = "Osteoarthritis";
	public static final String C_Rheumatoid = "Rheumatoid Arthritis";

	public static final String C_OTHERS = "Others";

	public PatientDataSource(Context context) {
		dbHelper = new KRAOpenHelper(context);
	}

	/**
	 * Opens or creates the file at KRAActivity.DB_PATH plus DB_Name directly, rather than through
	 * dbHelper.
	 */
	public void open() throws SQLException {

		database = SQLiteDatabase.openOrCreateDatabase(KRAActivity.DB_PATH
				+ KRAActivity.DB_Name, null);
	}

	public void close() {
		database.close();
	}

	/**
	 * An _id above 0 means the row already exists, so it is updated. The return value then means
	 * something else: it is the number of rows changed, for example 1 for patient 7, not a row id.
	 * Otherwise the row is inserted and the new row id is returned, or -1 if the insert fails.
	 */
	public long addPatient(Patient patient) {
		long insertId;
		if(patient.get_id()>0){
			insertId=updatePatient(patient,patient.get_id());
		}else{
			ContentValues values = toContentValues(patient);
			insertId = database.insert("Patient", null, values);			
		}
		
		return insertId;
	}

	/**
	 * Overwrites every column that toContentValues writes, for the row whose _id equals the given
	 * id, and returns the number of rows changed, which is 0 when no row matches.
	 */
	public long updatePatient(Patient patient, long _id) {
		ContentValues values = toContentValues(patient);

		long updatedRows = database.update("Patient", values,
				"_id = '" + _id + "'", null);

		return updatedRows;
	}

	/**
	 * Returns all Patient rows with no filter and no ordering; the list is empty when the table is
	 * empty.
	 */
	public List<Patient> getAllPatients() {
		List<Patient> patientList = new ArrayList<Patient>();

		Cursor cursor = database.query("Patient", null, null,
				null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Patient patient = fromCursor(cursor);
			patientList.add(patient);
			cursor.moveToNext();
		}

		cursor.close();

		return patientList;
	}

	/**
	 * Any value other than GENDER_FEMALE selects male rows, so passing 2 returns the same list as
	 * passing 1.
	 */
	public List<Patient> getAllPatientsByGender(int gender) {
		List<Patient> patientList = new ArrayList<Patient>();

		Cursor cursor;
		if (gender == GENDER_FEMALE) {
			cursor = database.query("Patient", null,
					"Gender" + "='" + GENDER_FEMALE + "'",
					null, null, null, null);
		} else {
			cursor = database.query("Patient", null,
					"Gender" + "='" + GENDER_MALE + "'",
					null, null, null, null);
		}

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Patient patient = fromCursor(cursor);
			patientList.add(patient);
			cursor.moveToNext();
		}

		cursor.close();

		return patientList;
	}

	/**
	 * A null diagnosis or any other text falls to the last branch. In SQL a NULL Diagnosis makes
	 * both <> tests NULL rather than true, so rows with no diagnosis are in none of the three
	 * lists.
	 */
	public List<Patient> getAllPatientsByDiagnosis(String diagnosis) {
		List<Patient> patientList = new ArrayList<Patient>();

		Cursor cursor;
		if (C_Osteoarthritis.equals(diagnosis)) {
			cursor = database.query("Patient", null,
					"Diagnosis" + "='" + C_Osteoarthritis + "'",
					null, null, null, null);
		} else if (C_Rheumatoid.equals(diagnosis)) {
			cursor = database.query(
					"Patient",
					null,
					"Diagnosis" + "='" + C_Rheumatoid
							+ "'", null, null, null, null);
		} else {
			// any diagnosis other than the two named ones
			cursor = database
					.query("Patient", null,
							"Diagnosis" + "<>'"
									+ C_Osteoarthritis + "' AND "
									+ "Diagnosis" + "<>'"
									+ C_Rheumatoid + "'", null, null, null,
							null);

		}

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Patient patient = fromCursor(cursor);
			patientList.add(patient);
			cursor.moveToNext();
		}

		cursor.close();

		return patientList;
	}

	/**
	 * Any value other than DIABETIC selects the non-diabetic rows, so -1 behaves like 0.
	 */
	public List<Patient> getAllPatientsByDiabetes(int diabetic) {
		List<Patient> patientList = new ArrayList<Patient>();

		Cursor cursor;
		if (diabetic == DIABETIC) {
			cursor = database.query("Patient", null,
					"Diabetes" + "='" + DIABETIC + "'",
					null, null, null, null);
		} else {
			cursor = database.query("Patient", null,
					"Diabetes" + "='" + NONDIABETIC + "'",
					null, null, null, null);
		}

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Patient patient = fromCursor(cursor);
			patientList.add(patient);
			cursor.moveToNext();
		}

		cursor.close();

		return patientList;
	}

	/**
	 * colName is inserted into the WHERE clause as written, so it must be an exact column name of
	 * Patient. Both bounds set, e.g. 18.5 and 25, keeps rows with 18.5 <= value < 25. Only a start
	 * of 18.5 keeps value >= 18.5. Both 0 returns every row, so a real bound of 0 cannot be asked
	 * for.
	 */
	public List<Patient> getAllPatientsByRange(String colName,
			float startRange, float EndRange) {
		List<Patient> pList = new ArrayList<Patient>();
		Cursor cursor = null;

		// a bound of 0 means that side of the range is open
		if (startRange != 0 && EndRange != 0) {
			cursor = database.query("Patient", null, colName
					+ ">='" + startRange + "'  AND " + colName + "< '"
					+ EndRange + "'", null, null, null, null);
		} else if (startRange == 0 && EndRange != 0) {
			// With only an upper bound it is exclusive: start 0, end 25 keeps value < 25.
			cursor = database.query("Patient", null, colName
					+ "<'" + EndRange + "'", null, null, null, null);
		} else if (EndRange == 0 && startRange != 0) {
			cursor = database.query("Patient", null, colName
					+ ">='" + startRange + "'", null, null, null, null);
		} else {
			cursor = database.query("Patient", null, null, null, null, null, null);
		}

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Patient patient = fromCursor(cursor);
			pList.add(patient);
			cursor.moveToNext();
		}
		cursor.close();
		return pList;
	}

	/**
	 * Inserts the caller's map as given; its keys must be PatientRecord columns. Returns the new
	 * row id, or -1 on failure.
	 */
	public long insertPatientMeasurementData(ContentValues values) {

		long insertedId = database.insert(
				"PatientRecord", null, values);
		return insertedId;
	}

	public long insertProfileData(Profile tempProfile) {

		long insertedId = database.insert(
				"Profile", null,
				Profile.toContentValues(tempProfile));
		return insertedId;
	}
	
	/**
	 * Maps each Profile row with Profile.fromCursor; the list is empty when there are no profiles.
	 */
	public List<Profile> getAllProfiles(){
		
		List<Profile> profileList = new ArrayList<Profile>();
		Cursor cursor = database.query("Profile", null, null,
				null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Profile profile = Profile.fromCursor(cursor);
			profileList.add(profile);
			cursor.moveToNext();
		}
		cursor.close();
		return profileList;
	}

	/**
	 * Returns null when no row has this _id, unlike the photo lookups, which return an empty map.
	 */
	public Patient getPatientByid(long id) {
		Cursor c = database.query("Patient", null, "_id" + "='"
				+ id + "'", null, null, null, null);
		c.moveToFirst();
		if (!c.isAfterLast()) {
			Patient patient = fromCursor(c);
			c.close();
			return patient;
		} else {
			c.close();
			return null;
		}
	}

	/**
	 * Expects a PatientRecord row with this Id to exist. With none, moveToFirst leaves the cursor
	 * before any row and the first getInt throws. Only six columns are copied, and this map is the
	 * form that updatePatientMeasurementRecord takes back.
	 */
	public ContentValues getPatientMeasurementRecordById(long id) {
		Cursor c = database.query("PatientRecord",
				null, "Id" + "='" + id + "'", null, null, null, null);
		c.moveToFirst();
		ContentValues cv = new ContentValues();
		cv.put("Fss", c.getInt(c.getColumnIndex("Fss")));
		cv.put("Id", c.getLong(c.getColumnIndex("Id")));
		cv.put("IsLeft", c.getInt(c.getColumnIndex("IsLeft")));
		cv.put("Kss", c.getInt(c.getColumnIndex("Kss")));
		cv.put("MType", c.getString(c.getColumnIndex("MType")));
		cv.put("PatientId", c.getLong(c.getColumnIndex("PatientId")));
		c.close();
		return cv;
	}

	/**
	 * The row to change is taken from the map's own Id entry. If Id is missing, getAsString gives
	 * null, the clause becomes Id='null', nothing matches and 0 is returned.
	 */
	public long updatePatientMeasurementRecord(ContentValues values) {
		return database.update(
				"PatientRecord", values, "Id"
						+ "='" + values.getAsString("Id") + "'", null);
	}

	/**
	 * Unlike the other update methods, this one takes a ready-made map, so only the columns the
	 * caller puts in it are changed.
	 */
	public long updatePreOpDetails(ContentValues values, long Id) {
		return database.update("PreOperationalTable",
				values, "_id" + " ='" + Id + "'", null);
	}

	/**
	 * Reads by column name, so every column listed here must exist in the Patient table or
	 * getColumnIndex returns -1 and the read fails. The flag columns count any non-zero value as
	 * true, so a stored 2 reads as diabetic or male just like 1.
	 */
	private Patient fromCursor(Cursor cursor) {
		Patient patient = new Patient();
		patient.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
		patient.setFirstName(cursor.getString(cursor
				.getColumnIndex("FirstName")));
		patient.setLastName(cursor.getString(cursor.getColumnIndex("LastName")));
		patient.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
		patient.setDob(cursor.getString(cursor.getColumnIndex("Dob")));
		patient.setDate(cursor.getString(cursor.getColumnIndex("DateAdded")));
		patient.setAsaGrade(cursor.getString(cursor.getColumnIndex("AsaGrade")));

		patient.setBmi(cursor.getFloat(cursor.getColumnIndex("Bmi")));
		int diabeteValue = cursor.getInt(cursor.getColumnIndex("Diabetes"));
		if (diabeteValue != NONDIABETIC) {
			patient.setDiabetes(true);
		} else {
			patient.setDiabetes(false);
		}

		int genderValue = cursor.getInt(cursor
				.getColumnIndex("Gender"));
		if (genderValue != GENDER_FEMALE) {
			patient.setGender(true);
		} else {
			patient.setGender(false);
		}

		patient.setHeight(cursor.getFloat(cursor
				.getColumnIndex("Height")));

		int hP = cursor.getInt(cursor.getColumnIndex("Hyper"));
		if (hP != 0) {
			patient.setHyperTension(true);
		} else {
			patient.setHyperTension(false);
		}

		patient.setMobile(cursor.getString(cursor
				.getColumnIndex("Mobile")));
		patient.setPhone(cursor.getString(cursor
				.getColumnIndex("Phone")));
		patient.setTags(cursor.getString(cursor
				.getColumnIndex("Tags")));
		patient.setWeight(cursor.getFloat(cursor
				.getColumnIndex("Weight")));
		patient.setDiagnosis(cursor.getString(cursor
				.getColumnIndex("Diagnosis")));

		patient.setKneeAstro(cursor.getString(cursor
				.getColumnIndex("KneeAstroplasty")));

		patient.setSurgeon(cursor.getString(cursor
				.getColumnIndex("SurgeonName")));

		int hD = cursor.getInt(cursor.getColumnIndex("HeartDisease"));
		if (hD != 0) {
			patient.setHeartDisease(true);
		} else {
			patient.setHeartDisease(false);
		}

		patient.setAnyOtherDisease(cursor.getString(cursor
				.getColumnIndex("AnyOtherDisease")));

		return patient;
	}

	/**
	 * Returns the new PreOperationalTable row id, which is the _id that getPreOpRecordById and
	 * updatePreOpDetails take.
	 */
	public long insertPreOpRecord(PreOperationalDetails preOperationalDetails) {

		ContentValues values = PreOperationalDetails
				.toContentValues(preOperationalDetails);
		return database.insert(
				"PreOperationalTable", null, values);
	}

	/**
	 * moveToFirst returns false for an empty result, so a missing id gives null instead of a read
	 * error.
	 */
	public PreOperationalDetails getPreOpRecordById(long id) {
		PreOperationalDetails preOperationalDetails = null;
		Cursor c = database.query("PreOperationalTable", null,
				"_id" + " = '" + id + "'", null, null, null, null);
		if (c.moveToFirst()) {
			preOperationalDetails = PreOperationalDetails.fromCursor(c);
		}
		c.close();
		return preOperationalDetails;
	}

	public List<PreOperationalDetails> getAllPreOpDetails() {
		List<PreOperationalDetails> pList = new ArrayList<PreOperationalDetails>();
		Cursor c = database.query("PreOperationalTable", null,
				null, null, null, null, null);
		if (c != null && c.moveToFirst()) {
			while (!c.isAfterLast()) {
				PreOperationalDetails preOperationalDetails = PreOperationalDetails
						.fromCursor(c);
				pList.add(preOperationalDetails);
				c.moveToNext();
			}
		}
		c.close();
		return pList;
	}

	/**
	 * Same bound rules as getAllPatientsByRange, with one difference: when only the end is set the
	 * test is <=, so start 0 and end 25 keeps rows at exactly 25 here, while the two-bound case
	 * still leaves 25 out.
	 */
	public List<PreOperationalDetails> getAllPreOpDetailsByRange(String colName,
			float startRange, float EndRange) {
		List<PreOperationalDetails> pList = new ArrayList<PreOperationalDetails>();
		Cursor cursor = null;

		// a bound of 0 means that side of the range is open
		if (startRange != 0 && EndRange != 0) {
			cursor = database.query("PreOperationalTable", null, colName
					+ ">='" + startRange + "'  AND " + colName + "< '"
					+ EndRange + "'", null, null, null, null);
		} else if (startRange == 0 && EndRange != 0) {
			cursor = database.query("PreOperationalTable", null, colName
					+ "<='" + EndRange + "'", null, null, null, null);
		} else if (EndRange == 0 && startRange != 0) {
			cursor = database.query("PreOperationalTable", null, colName
					+ ">='" + startRange + "'", null, null, null, null);
		} else {
			cursor = database.query("PreOperationalTable", null, null, null, null, null, null);
		}

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			PreOperationalDetails preOperationalDetails = PreOperationalDetails.fromCursor(cursor);
			pList.add(preOperationalDetails);
			cursor.moveToNext();
		}
		cursor.close();
		return pList;
	}
	
	/**
	 * colName is inserted into the WHERE clause as given, and the value is passed as a bound
	 * argument. A null colValue becomes the text "null" through String.valueOf, so it matches the
	 * word null and not SQL NULL.
	 */
	public List<PreOperationalDetails> getAllPreOpDetailsByColumn(String colName,
			String colValue) {
		List<PreOperationalDetails> pList = new ArrayList<PreOperationalDetails>();
		Cursor cursor = database.query("PreOperationalTable", null, colName
					+ " = ?", new String[] { String.valueOf(colValue) }, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			PreOperationalDetails preOperationalDetails = PreOperationalDetails.fromCursor(cursor);
			pList.add(preOperationalDetails);
			cursor.moveToNext();
		}
		cursor.close();
		return pList;
	}
	
	/**
	 * Works like getAllPreOpDetailsByColumn, but on the IntraOpDetails table with
	 * IntraOpDetails.fromCursor.
	 */
	public List<IntraOpDetails> getAllIntraOpDetailsByColumn(String colName,
			String colValue) {
		List<IntraOpDetails> pList = new ArrayList<IntraOpDetails>();
		Cursor cursor = database.query("IntraOpDetails", null, colName
					+ " = ?", new String[] { String.valueOf(colValue) }, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			IntraOpDetails ioPdetails = IntraOpDetails.fromCursor(cursor);
			pList.add(ioPdetails);
			cursor.moveToNext();
		}
		cursor.close();
		return pList;
	}

	/**
	 * Builds the map that both insert and update write. _id is left out, so an insert lets SQLite
	 * assign it and an update never changes it. The four flags are stored as 0 or 1, which
	 * fromCursor reads back.
	 */
	private ContentValues toContentValues(Patient patient) {
		ContentValues values = new ContentValues();
		values.put("Address", patient.getAddress());
		values.put("AsaGrade", patient.getAsaGrade());
		values.put("Bmi", patient.getBmi());
		values.put("Dob", patient.getDob());
		values.put("FirstName", patient.getFirstName());
		if (patient.isGender()) {
			values.put("Gender", GENDER_MALE);
		} else {
			values.put("Gender", GENDER_FEMALE);
		}
		if (patient.getDiabetes()) {
			values.put("Diabetes", DIABETIC);
		} else {
			values.put("Diabetes", NONDIABETIC);
		}
		values.put("Height", patient.getHeight());
		if (patient.getHyperTension()) {
			values.put("Hyper", 1);
		} else {
			values.put("Hyper", 0);
		}
		values.put("LastName", patient.getLastName());
		values.put("Mobile", patient.getMobile());
		values.put("Tags", patient.getTags());
		values.put("Weight", patient.getWeight());
		values.put("Phone", patient.getPhone());
		values.put("DateAdded", patient.getDate());
		values.put("Diagnosis", patient.getDiagnosis());
		values.put("KneeAstroplasty",
				patient.getKneeAstro());
		values.put("SurgeonName", patient.getSurgeon());
		if (patient.getHeartDisease()) {
			values.put("HeartDisease", 1);
		} else {
			values.put("HeartDisease", 0);
		}
		values.put("AnyOtherDisease",
				patient.getAnyOtherDisease());
		return values;
	}

	/**
	 * Matches one patient and one measurement type. The patient id is placed into the clause text,
	 * while mType is bound as an argument.
	 */
	public List<PatientMeasurementRecord> getPMRByPatientIdMType(long pId,
			String mType) {

		List<PatientMeasurementRecord> pmrList = new ArrayList<PatientMeasurementRecord>();
		Cursor c = database.query("PatientRecord",
				null, "PatientId" + "='" + pId + "'" + "AND " + "MType" + "=?",
				new String[] { String.valueOf(mType) }, null, null, null);
		if (c != null && c.moveToFirst()) {
			while (!c.isAfterLast()) {
				PatientMeasurementRecord pmr = PatientMeasurementRecord
						.fromCursor(c);
				pmrList.add(pmr);
				c.moveToNext();
			}
		}
		c.close();
		return pmrList;
	}

	/**
	 * Pre-op rows link to a patient through the Pid column, not PatientId as in PatientRecord.
	 */
	public List<PreOperationalDetails> getPreOpDetailsByMType(long pId,
			String mType) {

		List<PreOperationalDetails> preOpList = new ArrayList<PreOperationalDetails>();
		Cursor c = database.query("PreOperationalTable",
				null, "Pid" + "='" + pId + "'" + "AND " + "MType" + "=?",
				new String[] { String.valueOf(mType) }, null, null, null);
		if (c != null && c.moveToFirst()) {
			while (!c.isAfterLast()) {
				PreOperationalDetails preOperationalDetails = PreOperationalDetails
						.fromCursor(c);
				preOpList.add(preOperationalDetails);
				c.moveToNext();
			}
		}
		c.close();
		return preOpList;
	}
	
	/**
	 * Returns every intra-op record whose PId equals pId; the list is empty when there are none.
	 */
	public List<IntraOpDetails> getIntraOpDetailsBYPId(long pId){
		List<IntraOpDetails> intrOpList = new ArrayList<>();
		Cursor c = database.query("IntraOpDetails", null, "PId"
				+ "='" + pId + "'",null, null, null, null);
		if (c != null && c.moveToFirst()) {
			while (!c.isAfterLast()) {
				IntraOpDetails intraOpDetails = IntraOpDetails
						.fromCursor(c);
				intrOpList.add(intraOpDetails);
				c.moveToNext();
			}
		}
		c.close();
		return intrOpList;
	}
	
	/**
	 * Looks up by _id but still returns a list, which is empty when no row matches.
	 */
	public List<IntraOpDetails> getIntraOpDetailsBYId(long id){
		List<IntraOpDetails> intrOpList = new ArrayList<>();
		Cursor c = database.query("IntraOpDetails", null, "_id"
				+ "='" + id + "'",null, null, null, null);
		if (c != null && c.moveToFirst()) {
			while (!c.isAfterLast()) {
				IntraOpDetails intraOpDetails = IntraOpDetails
						.fromCursor(c);
				intrOpList.add(intraOpDetails);
				c.moveToNext();
			}
		}
		c.close();
		return intrOpList;
	}
	
	public long insertInOpDetails(IntraOpDetails inOpDtls){
		ContentValues values = inOpDtls.toContentValues();
		return database.insert("IntraOpDetails", null, values);
	}
	
	/**
	 * Replaces the columns from inOpDtls.toContentValues() in the row whose _id is inOpRecordId,
	 * and returns the number of rows changed.
	 */
	public long updateInOpDetails(IntraOpDetails inOpDtls,long inOpRecordId){
		ContentValues values = inOpDtls.toContentValues();
		return database.update("IntraOpDetails", values
				,"_id ='"+inOpRecordId+"'" , null);
	}

	/**
	 * Inserts the caller's photo map; it must carry PId and PreOpId for getPhotosByPatientId to
	 * find the photo later.
	 */
	public long insertPhotoIntoDB(ContentValues values) {
		long insertId = database.insert("PreOpPhoto", null, values);
		return insertId;
	}

	/**
	 * Both the patient and the pre-op record must match. Each map holds _id, Name, Type, PId and
	 * PhotoUrl but not PreOpId, and the list is empty when nothing matches.
	 */
	public List<ContentValues> getPhotosByPatientId(long pId,long preOpId) {

		Cursor c = database.query("PreOpPhoto", null, "PId"
				+ "='" + pId + "'" + " AND " + "PreOpId" +"='"+preOpId+"'",
				null, null, null, null);
		List<ContentValues> contentList = new ArrayList<ContentValues>();
		if (c != null && c.moveToFirst()) {

			while (!c.isAfterLast()) {
				ContentValues values = new ContentValues();
				values.put("_id", c.getLong(c.getColumnIndex("_id")));
				values.put("Name", c.getString(c.getColumnIndex("Name")));
				values.put("Type", c.getString(c.getColumnIndex("Type")));
				values.put("PId", c.getLong(c.getColumnIndex("PId")));
				values.put("PhotoUrl", c.getString(c.getColumnIndex("PhotoUrl")));
				
				contentList.add(values);
				c.moveToNext();
			}
			c.close();
			return contentList;
		} else {
			c.close();
			return contentList;
		}

	}

	/**
	 * Returns an empty ContentValues rather than null when no photo has this id, so callers test
	 * for a missing photo with size() or containsKey().
	 */
	public ContentValues getPhotosByPhotoId(long photoId) {
		Cursor c = database.query("PreOpPhoto", null, "_id" + "='"
				+ photoId + "'", null, null, null, null);
		ContentValues cv = new ContentValues();
		if (c != null && c.moveToFirst()) {
			
				cv.put("_id", c.getLong(c.getColumnIndex("_id")));
				cv.put("Name", c.getString(c.getColumnIndex("Name")));
				cv.put("Type", c.getString(c.getColumnIndex("Type")));
				cv.put("PId", c.getLong(c.getColumnIndex("PId")));
				cv.put("PhotoUrl", c.getString(c.getColumnIndex("PhotoUrl")));
				c.close();
				return cv; 
		} else {
			c.close();
			return cv;
		}

	}
	/**
	 * Intra-op counterpart of insertPhotoIntoDB; the map needs PId and IntraOpId to be found by
	 * getIntraOpPhotosByPatientId.
	 */
	public long insertIntraPhotoIntoDB(ContentValues values){
		long insertId = database.insert("IntraOpPhoto", null, values);
		return insertId;
	}
	
	/**
	 * Same shape as getPhotosByPatientId, filtered on IntraOpId instead of PreOpId.
	 */
	public List<ContentValues> getIntraOpPhotosByPatientId(long pId,long intraOpId){
		Cursor c = database.query("IntraOpPhoto", null, "PId"
				+ "='" + pId + "'" + " AND " + "IntraOpId" +"='"+intraOpId+"'",
				null, null, null, null);
		List<ContentValues> contentList = new ArrayList<ContentValues>();
		if (c != null && c.moveToFirst()) {

			while (!c.isAfterLast()) {
				ContentValues values = new ContentValues();
				values.put("_id", c.getLong(c.getColumnIndex("_id")));
				values.put("Name", c.getString(c.getColumnIndex("Name")));
				values.put("Type", c.getString(c.getColumnIndex("Type")));
				values.put("PId", c.getLong(c.getColumnIndex("PId")));
				values.put("PhotoUrl", c.getString(c.getColumnIndex("PhotoUrl")));
				
				contentList.add(values);
				c.moveToNext();
			}
			c.close();
			return contentList;
		} else {
			c.close();
			return contentList;
		}
	}
	
	/**
	 * Returns an empty map, not null, when no intra-op photo has this id.
	 */
	public ContentValues getIntraOpPhotosByPhotoId(long photoId){
		Cursor c = database.query("IntraOpPhoto", null, "_id" + "='"
				+ photoId + "'", null, null, null, null);
		ContentValues cv = new ContentValues();
		if (c != null && c.moveToFirst()) {
			
				cv.put("_id", c.getLong(c.getColumnIndex("_id")));
				cv.put("Name", c.getString(c.getColumnIndex("Name")));
				cv.put("Type", c.getString(c.getColumnIndex("Type")));
				cv.put("PId", c.getLong(c.getColumnIndex("PId")));
				cv.put("PhotoUrl", c.getString(c.getColumnIndex("PhotoUrl")));
				c.close();
				return cv; 
		} else {
			c.close();
			return cv;
		}
	}

	/**
	 * The id is compared as a bare number, not quoted text. Returns the number of rows deleted,
	 * which is 0 when the id is not found.
	 */
	public int deletePhotos(int photoId) {

		return database.delete("PreOpPhoto", "_id" + " = " + photoId, null);

	}
	
	public int deleteIntraOpPhoto(int _id){
		return database.delete("IntraOpPhoto", "_id" + " = " + _id, null);
	}
	
	/**
	 * Returns null when no Profile has this _id.
	 */
	public Profile getProfileById(long profileiD) {
		Cursor c = database.query("Profile", null, "_id" + "='"
				+ profileiD + "'", null, null, null, null);
		c.moveToFirst();
		if (!c.isAfterLast()) {
			Profile profile = Profile.fromCursor(c);
			c.close();
			return profile;
		} else {
			c.close();
			return null;
		}
	}
	
	/**
	 * Writes every column from Profile.toContentValues to the matching row and returns the number
	 * of rows changed.
	 */
	public long updateProfile(Profile profile, long profileiD) {
		ContentValues values = Profile.toContentValues(profile);

		long updatedRows = database.update("Profile", values,
				"_id = '" + profileiD + "'", null);

		return updatedRows;
	}

}
