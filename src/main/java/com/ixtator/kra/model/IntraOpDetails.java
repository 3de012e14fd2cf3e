/*
 * Holds one knee operation record and moves it between three forms: an Android Parcel, a
 * ContentValues row for the DB_TABLE_NAME table, and a Cursor row read back from that table. The
 * Parcel constructor and writeToParcel must handle the fields in the same order. toContentValues
 * and fromCursor map fields to the C_ column names and convert between booleans, the
 * Stable/Unstable text and integer flags. Most detail strings, such as vascular or infection, pair
 * with a boolean flag, and fromCursor reads the detail only when its flag is 1. toString gives a
 * short label from the knee side and the operation date.
 */
package com.ixtator.kra.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class IntraOpDetails implements Parcelable {

	public static final String TAG = IntraOpDetails.class.getSimpleName();

	/**
	 * Table name and column keys used by both toContentValues and fromCursor. Both methods look
	 * columns up by these exact strings, so each value must match a column of the table, spelling
	 * included (for example PatellrResurface). Changing a value here without changing the table
	 * breaks both reading and writing.
	 */
	public static final String DB_TABLE_NAME = "IntraOpDetails";
	/**
	 * C_ID is only read, in fromCursor; toContentValues never puts it, so _id is never written to
	 * a row from this object.
	 */
	public static final String C_ID = "_id";
	public static final String C_PID = "PId";
	public static final String C_KNEE = "Knee";
	public static final String C_OPDATE = "OpDate";
	public static final String C_PRODUCTNAME = "ProductName";
	public static final String C_HIFLEX = "HiFlex";
	public static final String C_PRODUCTTYPE = "ProductType";
	public static final String C_PRODUCTDETAIL = "ProductDetail";
	public static final String C_FEMURESIZE = "FemureSize";
	public static final String C_TIBIASIZE = "TibiaSize";
	public static final String C_INSERTTHIKNESS = "InsertThickness";
	public static final String C_PATELLAR_RESURFACE = "PatellrResurface";
	public static final String C_PATELLARSIZE = "PatellarSize";
	public static final String C_ISADITIONALRELEASE = "IsAditionalRelease";
	public static final String C_ADITIONALRELEASE = "AditionalRelease";
	public static final String C_ISBONYPROCEDURE = "IsBonyProcedure";
	public static final String C_BONYPROCEDURE = "BonyProcedure";
	public static final String C_PATELLARTRACK = "PatellarTrack";
	public static final String C_ISSTABLE = "IsStable";
	public static final String C_OPERATIVETIME = "OperativeTime";
	public static final String C_TORNIQUEUSED = "TorniqueUsed";
	public static final String C_ISDRAINUSED = "IsDrainUsed";
	public static final String C_SIGNIFICANTEVENT = "SignificantEvent";
	public static final String C_ISVASCULAR = "IsVascular";
	public static final String C_VASCULAR = "Vascular";
	public static final String C_ISNEURO = "IsNeuro";
	public static final String C_NEUROLOGY = "Neurology";
	public static final String C_ISFRACTURE = "IsFracture";
	public static final String C_FRACTURE = "Fracture";
	public static final String C_ISINSTABLE = "IsInstable";
	public static final String C_INSTABILITY = "Instability";
	public static final String C_ISPATELLARCOMPL = "IsPatellarCompl";
	public static final String C_PATELLARCOMPL = "PattelarComplications";
	public static final String C_DRAINOUTPUT = "DrainOutput";
	public static final String C_DVTPROPHYLAXIS = "DVTProphylaxis";
	public static final String C_ISMECHANICAL = "IsMechanical";
	public static final String C_ISCHEMICAL = "IsChemical";
	public static final String C_ISIMMOBILILSE = "IsImmobilise";
	public static final String C_IMMOBILISE = "Immobilise";
	public static final String C_DAYTWOVAS = "Day2VAS";
	public static final String C_DAYFIVEVAS = "Day5VAS";
	public static final String C_DAYOFACTIVESLR = "DayOfActiveSLR";
	public static final String C_DAYSOFWALKING = "Daysofwalking";
	public static final String C_ISINFECTIONS = "IsInfections";
	public static final String C_INFECTIONS = "Infections";
	public static final String C_OTHER_COMPLICATION = "OtherComplication";
	public static final String C_DVTTYPE = "DVTType";
	public static final String C_ADDITIONAL_PATTELAR = "AdditionalPatellar";
	public static final String C_TORNIQUETIME = "TorniqueTime";

	/**
	 * Required by the Parcelable contract: createFromParcel rebuilds an instance through the
	 * Parcel constructor, and newArray allocates typed arrays of the given size.
	 */
	public static final Parcelable.Creator<IntraOpDetails> CREATOR = new Parcelable.Creator<IntraOpDetails>() {
		@Override
		public IntraOpDetails createFromParcel(Parcel in) {
			return new IntraOpDetails(in);
		}

		@Override
		public IntraOpDetails[] newArray(int size) {
			return new IntraOpDetails[size];
		}
	};

	/**
	 * patientId goes to the PId column. isLeft goes to the Knee column and is read back as true
	 * only when that column holds 1.
	 */
	private long patientId;
	private boolean isLeft;
	private String dateofOprtn;
	private boolean isHiflex;
	private String productName;
	private String productType;
	private String productDetails;
	private float femurSize;
	private float tibiaSize;
	private float insertThickness;
	private boolean isPetllerResurface;
	private float pettlerSize;
	private boolean isAddRelease;
	private String addtnlRelease;
	private boolean isBonyReqred;
	private String bonyReqred;
	private String patellerTracking;
	private int opTime;
	/**
	 * stability is free text, but only whether it equals Stable (ignoring case) survives a
	 * database round trip, because its column keeps just 1 or 0.
	 */
	private String stability;
	/**
	 * torniqueUsed and torniqueUse are separate fields. Only torniqueUse is stored in the
	 * TorniqueUsed column and loaded back; torniqueUsed moves only through the parcel.
	 */
	private String torniqueUsed;
	private int torniqueTime;
	private boolean isDrainUsed;
	private String torniqueUse;
	/**
	 * drainUsed is set by fromCursor to YES or NO from the IsDrainUsed flag; toContentValues
	 * stores only isDrainUsed, not this text.
	 */
	private String drainUsed;
	private String significantEvent;
	private boolean isVascular;
	private boolean isNeuro;
	private boolean isFracture;
	private boolean isInstable;
	private boolean isPetellar;
	/**
	 * isDVTProphylaxis decides whether fromCursor loads dvtType. isMechanic and isChemical are
	 * independent flags with columns of their own.
	 */
	private boolean isDVTProphylaxis;
	private boolean isMechanic;
	private boolean isChemical;
	private boolean isImmbolise;
	private String vascular;
	private String nerology;
	private String fracture;
	private String instable;
	private String petellar;
	private String imMobilise;
	private int drainOp;
	private int daysOfWalking;
	/**
	 * day2VAS, day5VAS, dayofActiveSLR and daysOfWalking are plain ints copied to and from their
	 * columns with no range checks.
	 */
	private int day2VAS;
	private int day5VAS;

	private int dayofActiveSLR;
	/**
	 * _id is the row id loaded by fromCursor. It is not part of the parcel, so an instance rebuilt
	 * from a Parcel has _id 0.
	 */
	private long _id;
	private boolean isInfection;
	private String infection;
	private String otherComplication;
	private String dvtType;
	private String otherPatellar;

	/**
	 * Reads fields in exactly the order writeToParcel writes them, one byte per boolean where 1
	 * means true. Adding, removing or reordering a field on one side only shifts every later read
	 * and yields wrong values.
	 */
	public IntraOpDetails(Parcel in) {
		patientId = in.readLong();
		isLeft = in.readByte() == 1;
		dateofOprtn = in.readString();
		isHiflex = in.readByte() == 1;
		productName = in.readString();
		productType = in.readString();
		productDetails = in.readString();
		femurSize = in.readFloat();
		tibiaSize = in.readFloat();
		insertThickness = in.readFloat();
		isPetllerResurface = in.readByte() == 1;
		pettlerSize = in.readFloat();
		isAddRelease = in.readByte() == 1;
		addtnlRelease = in.readString();
		isBonyReqred = in.readByte() == 1;
		bonyReqred = in.readString();
		patellerTracking = in.readString();
		opTime = in.readInt();
		stability = in.readString();
		torniqueUsed = in.readString();
		torniqueTime = in.readInt();
		isDrainUsed = in.readByte() == 1;
		torniqueUse = in.readString();
		drainUsed = in.readString();
		significantEvent = in.readString();
		isVascular = in.readByte() == 1;
		isNeuro = in.readByte() == 1;
		isFracture = in.readByte() == 1;
		isInstable = in.readByte() == 1;
		isPetellar = in.readByte() == 1;
		isDVTProphylaxis = in.readByte() == 1;
		isMechanic = in.readByte() == 1;
		isChemical = in.readByte() == 1;
		isImmbolise = in.readByte() == 1;
		vascular = in.readString();
		nerology = in.readString();
		fracture = in.readString();
		instable = in.readString();
		petellar = in.readString();
		imMobilise = in.readString();
		drainOp = in.readInt();
		daysOfWalking = in.readInt();
		day2VAS = in.readInt();
		day5VAS = in.readInt();
		dayofActiveSLR = in.readInt();
		isInfection = in.readByte() == 1;
		infection = in.readString();
		otherComplication = in.readString();
		dvtType = in.readString();
		otherPatellar = in.readString();
	}

	/**
	 * Leaves every field at its default (0, false or null). fromCursor uses this constructor;
	 * other callers fill fields with setters, and must set stability before calling
	 * toContentValues.
	 */
	public IntraOpDetails() {

	}

	/**
	 * No file descriptors are written, so no special contents are reported.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(patientId);
		dest.writeByte((byte) (isLeft ? 1 : 0));
		dest.writeString(dateofOprtn);
		dest.writeByte((byte) (isHiflex ? 1 : 0));
		dest.writeString(productName);
		dest.writeString(productType);
		dest.writeString(productDetails);
		dest.writeFloat(femurSize);
		dest.writeFloat(tibiaSize);
		dest.writeFloat(insertThickness);
		dest.writeByte((byte) (isPetllerResurface ? 1 : 0));
		dest.writeFloat(pettlerSize);
		dest.writeByte((byte) (isAddRelease ? 1 : 0));
		dest.writeString(addtnlRelease);
		dest.writeByte((byte) (isBonyReqred ? 1 : 0));
		dest.writeString(bonyReqred);
		dest.writeString(patellerTracking);
		dest.writeInt(opTime);
		dest.writeString(stability);
		dest.writeString(torniqueUsed);
		dest.writeInt(torniqueTime);
		dest.writeByte((byte) (isDrainUsed ? 1 : 0));
		dest.writeString(torniqueUse);
		dest.writeString(drainUsed);
		dest.writeString(significantEvent);
		dest.writeByte((byte) (isVascular ? 1 : 0));
		dest.writeByte((byte) (isNeuro ? 1 : 0));
		dest.writeByte((byte) (isFracture ? 1 : 0));
		dest.writeByte((byte) (isInstable ? 1 : 0));
		dest.writeByte((byte) (isPetellar ? 1 : 0));
		dest.writeByte((byte) (isDVTProphylaxis ? 1 : 0));
		dest.writeByte((byte) (isMechanic ? 1 : 0));
		dest.writeByte((byte) (isChemical ? 1 : 0));
		dest.writeByte((byte) (isImmbolise ? 1 : 0));
		dest.writeString(vascular);
		dest.writeString(nerology);
		dest.writeString(fracture);
		dest.writeString(instable);
		dest.writeString(petellar);
		dest.writeString(imMobilise);
		dest.writeInt(drainOp);
		dest.writeInt(daysOfWalking);
		dest.writeInt(day2VAS);
		dest.writeInt(day5VAS);
		dest.writeInt(dayofActiveSLR);
		dest.writeByte((byte) (isInfection ? 1 : 0));
		dest.writeString(infection);
		dest.writeString(otherComplication);
		dest.writeString(dvtType);
		dest.writeString(otherPatellar);
	}

	public long getPatientId() {
		return patientId;
	}
	public boolean isInfection() {
		return isInfection;
	}
	/**
	 * setInfection has two overloads: the boolean one sets the flag and the String one sets the
	 * detail text. setBonyReqred, setDrainUsed, setVascular, setFracture, setInstable and
	 * setPetellar follow the same pairing.
	 */
	public void setInfection(boolean isInfection) {
		this.isInfection = isInfection;
	}
	public String getInfection() {
		return infection;
	}
	public void setInfection(String infection) {
		this.infection = infection;
	}
	public String getOtherComplication() {
		return otherComplication;
	}
	public void setOtherComplication(String otherComplication) {
		this.otherComplication = otherComplication;
	}
	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public void setPatientId(long patientId) {
		this.patientId = patientId;
	}

	public boolean isLeft() {
		return isLeft;
	}

	public void setLeft(boolean isLeft) {
		this.isLeft = isLeft;
	}

	public String getDateofOprtn() {
		return dateofOprtn;
	}

	public void setDateofOprtn(String dateofOprtn) {
		this.dateofOprtn = dateofOprtn;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public boolean isHiflex() {
		return isHiflex;
	}

	public void setHiflex(boolean isHiflex) {
		this.isHiflex = isHiflex;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getProductDetails() {
		return productDetails;
	}

	public void setProductDetails(String productDetails) {
		this.productDetails = productDetails;
	}

	public float getFemurSize() {
		return femurSize;
	}

	public void setFemurSize(float femurSize) {
		this.femurSize = femurSize;
	}

	public float getTibiaSize() {
		return tibiaSize;
	}

	public void setTibiaSize(float tibiaSize) {
		this.tibiaSize = tibiaSize;
	}

	public float getInsertThickness() {
		return insertThickness;
	}

	public void setInsertThickness(float insertThickness) {
		this.insertThickness = insertThickness;
	}

	public boolean isPetllerResurface() {
		return isPetllerResurface;
	}

	public void setPetllerResurface(boolean isPetllerResurface) {
		this.isPetllerResurface = isPetllerResurface;
	}

	public float getPettlerSize() {
		return pettlerSize;
	}

	public void setPettlerSize(float pettlerSize) {
		this.pettlerSize = pettlerSize;
	}

	public boolean isAddRelease() {
		return isAddRelease;
	}

	public void setAddRelease(boolean isAddRelease) {
		this.isAddRelease = isAddRelease;
	}

	public String getAddtnlRelease() {
		return addtnlRelease;
	}

	public void setAddtnlRelease(String addtnlRelease) {
		this.addtnlRelease = addtnlRelease;
	}

	public boolean isBonyReqred() {
		return isBonyReqred;
	}

	public void setBonyReqred(boolean isBonyReqred) {
		this.isBonyReqred = isBonyReqred;
	}

	public String getBonyReqred() {
		return bonyReqred;
	}

	public void setBonyReqred(String bonyReqred) {
		this.bonyReqred = bonyReqred;
	}

	public String getPatellerTracking() {
		return patellerTracking;
	}

	public void setPatellerTracking(String patellerTracking) {
		this.patellerTracking = patellerTracking;
	}

	public int getOpTime() {
		return opTime;
	}

	public void setOpTime(int opTime) {
		this.opTime = opTime;
	}

	/**
	 * Returns the text stored by setStability, the only setter for this field.
	 */
	public String getStability_2() {
		return stability;
	}

	public void setStability(String stability) {
		this.stability = stability;
	}

	public String getTorniqueUsed() {
		return torniqueUsed;
	}

	public void setTorniqueUsed(String torniqueUsed) {
		this.torniqueUsed = torniqueUsed;
	}

	public boolean isDrainUsed() {
		return isDrainUsed;
	}

	public void setDrainUsed(boolean isDrainUsed) {
		this.isDrainUsed = isDrainUsed;
	}

	public String getTorniqueUse() {
		return torniqueUse;
	}

	public void setTorniqueUse(String torniqueUse) {
		this.torniqueUse = torniqueUse;
	}

	public String getDrainUsed() {
		return drainUsed;
	}

	public void setDrainUsed(String drainUsed) {
		this.drainUsed = drainUsed;
	}

	public String getSignificantEvent() {
		return significantEvent;
	}

	public void setSignificantEvent(String significantEvent) {
		this.significantEvent = significantEvent;
	}

	public boolean isVascular() {
		return isVascular;
	}

	public void setVascular(boolean isVascular) {
		this.isVascular = isVascular;
	}

	public boolean isNeuro() {
		return isNeuro;
	}

	public void setNeuro(boolean isNeuro) {
		this.isNeuro = isNeuro;
	}

	public boolean isFracture() {
		return isFracture;
	}

	public void setFracture(boolean isFracture) {
		this.isFracture = isFracture;
	}

	public boolean isInstable() {
		return isInstable;
	}

	public void setInstable(boolean isInstable) {
		this.isInstable = isInstable;
	}

	public boolean isPetellar() {
		return isPetellar;
	}

	public void setPetellar(boolean isPetellar) {
		this.isPetellar = isPetellar;
	}

	public boolean isDVTProphylaxis() {
		return isDVTProphylaxis;
	}

	public String getOtherPatellar() {
		return otherPatellar;
	}

	public void setOtherPatellar(String otherPatellar) {
		this.otherPatellar = otherPatellar;
	}

	public void setDVTProphylaxis(boolean isDVTProphylaxis) {
		this.isDVTProphylaxis = isDVTProphylaxis;
	}

	public boolean isMechanic() {
		return isMechanic;
	}

	public void setMechanic(boolean isMechanic) {
		this.isMechanic = isMechanic;
	}

	public boolean isChemical() {
		return isChemical;
	}

	public void setChemical(boolean isChemical) {
		this.isChemical = isChemical;
	}

	public boolean isImmbolise() {
		return isImmbolise;
	}

	public void setImmbolise(boolean isImmbolise) {
		this.isImmbolise = isImmbolise;
	}

	public String getVascular() {
		return vascular;
	}

	public void setVascular(String vascular) {
		this.vascular = vascular;
	}

	public String getNerology() {
		return nerology;
	}

	public void setNerology(String nerology) {
		this.nerology = nerology;
	}

	public String getFracture() {
		return fracture;
	}

	public void setFracture(String fracture) {
		this.fracture = fracture;
	}

	public String getInstable() {
		return instable;
	}

	public void setInstable(String instable) {
		this.instable = instable;
	}

	public String getPetellar() {
		return petellar;
	}

	public void setPetellar(String petellar) {
		this.petellar = petellar;
	}

	public String getImMobilise() {
		return imMobilise;
	}

	public void setImMobilise(String imMobilise) {
		this.imMobilise = imMobilise;
	}

	public int getDrainOp() {
		return drainOp;
	}

	public void setDrainOp(int drainOp) {
		this.drainOp = drainOp;
	}

	public int getDaysOfWalking() {
		return daysOfWalking;
	}

	public void setDaysOfWalking(int daysOfWalking) {
		this.daysOfWalking = daysOfWalking;
	}

	public int getDay2VAS() {
		return day2VAS;
	}

	/**
	 * Assigns without this because the parameter name differs from the field in case; the same
	 * holds for setDay5VAS.
	 */
	public void setDay2VAS(int day2vas) {
		day2VAS = day2vas;
	}

	public int getDay5VAS() {
		return day5VAS;
	}

	public void setDay5VAS(int day5vas) {
		day5VAS = day5vas;
	}

	public int getDayofActiveSLR() {
		return dayofActiveSLR;
	}

	public void setDayofActiveSLR(int dayofActiveSLR) {
		this.dayofActiveSLR = dayofActiveSLR;
	}

	public String getDvtType() {
		return dvtType;
	}

	public void setDvtType(String dvtType) {
		this.dvtType = dvtType;
	}

	public int getTorniqueTime() {
		return torniqueTime;
	}

	public void setTorniqueTime(int torniqueTime) {
		this.torniqueTime = torniqueTime;
	}

	/**
	 * Builds the values for one row. Booleans are put as Boolean objects, and fromCursor later
	 * tests those columns against 1, so true must be stored as 1. Text, float and int fields go in
	 * unchanged, and _id is left out.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(C_PID, patientId);
		values.put(C_KNEE, isLeft);
		values.put(C_OPDATE, dateofOprtn);
		values.put(C_PRODUCTNAME, productName);
		values.put(C_HIFLEX, isHiflex);
		values.put(C_PRODUCTTYPE, productType);
		values.put(C_PRODUCTDETAIL, productDetails);
		values.put(C_FEMURESIZE, femurSize);
		values.put(C_TIBIASIZE, tibiaSize);
		values.put(C_INSERTTHIKNESS, insertThickness);
		values.put(C_PATELLAR_RESURFACE, isPetllerResurface);
		values.put(C_PATELLARSIZE, pettlerSize);
		values.put(C_ISADITIONALRELEASE, isAddRelease);
		values.put(C_ADITIONALRELEASE, addtnlRelease);
		values.put(C_ISBONYPROCEDURE, isBonyReqred);
		values.put(C_BONYPROCEDURE, bonyReqred);
		values.put(C_PATELLARTRACK, patellerTracking);
		values.put(C_OPERATIVETIME, opTime);
		// stability must be non-null here, or the call throws. It collapses to a flag: Stable,
		// STABLE or stable give 1, while any other text, such as Unstable, gives 0.
		if (stability.equalsIgnoreCase("Stable")) {
			values.put(C_ISSTABLE, 1);
		} else {
			values.put(C_ISSTABLE, 0);
		}

		// The TorniqueUsed column takes torniqueUse, the same field fromCursor loads from it.
		values.put(C_TORNIQUEUSED, torniqueUse);
		values.put(C_TORNIQUETIME, torniqueTime);
		values.put(C_ISDRAINUSED, isDrainUsed);
		values.put(C_SIGNIFICANTEVENT, significantEvent);
		values.put(C_ISVASCULAR, isVascular);
		values.put(C_VASCULAR, vascular);
		values.put(C_ISNEURO, isNeuro);
		values.put(C_NEUROLOGY, nerology);
		values.put(C_ISFRACTURE, isFracture);
		values.put(C_FRACTURE, fracture);
		values.put(C_ISINSTABLE, isInstable);
		values.put(C_INSTABILITY, instable);
		values.put(C_ISPATELLARCOMPL, isPetellar);
		values.put(C_PATELLARCOMPL, petellar);
		values.put(C_DRAINOUTPUT, drainOp);

		// The DVTProphylaxis flag goes here and its detail text goes to DVTType below. fromCursor
		// restores that text only when this flag is 1.
		values.put(C_DVTPROPHYLAXIS, isDVTProphylaxis);
		values.put(C_ISMECHANICAL, isMechanic);
		values.put(C_ISCHEMICAL, isChemical);

		values.put(C_ISIMMOBILILSE, isImmbolise);
		values.put(C_IMMOBILISE, imMobilise);

		values.put(C_DAYTWOVAS, day2VAS);
		values.put(C_DAYFIVEVAS, day5VAS);
		values.put(C_DAYOFACTIVESLR, dayofActiveSLR);

		values.put(C_ISINFECTIONS, isInfection);
		values.put(C_INFECTIONS, infection);
		values.put(C_OTHER_COMPLICATION, otherComplication);
		values.put(C_DVTTYPE, dvtType);
		values.put(C_ADDITIONAL_PATTELAR, otherPatellar);
		// Order of put calls does not matter, because ContentValues is keyed by column name.
		values.put(C_DAYSOFWALKING, daysOfWalking);
		return values;
	}

	/**
	 * Builds an instance from the cursor's current row, so the caller must have moved the cursor
	 * onto a row first. Each column is found by name on every read, so the query's column order
	 * does not matter, but the code expects every named column to be in the projection.
	 */
	public static IntraOpDetails fromCursor(Cursor c) {
		IntraOpDetails intraOpDetails = new IntraOpDetails();

		intraOpDetails.patientId = c.getLong(c.getColumnIndex(C_PID));
		intraOpDetails._id = c.getLong(c.getColumnIndex(C_ID));
		intraOpDetails.dateofOprtn = c.getString(c.getColumnIndex(C_OPDATE));
		// Knee value 1 means a left knee; any other value, including 0, gives a right knee.
		int kneeType = c.getInt(c.getColumnIndex(C_KNEE));
		if (kneeType == 1) {
			intraOpDetails.isLeft = true;
		} else {
			intraOpDetails.isLeft = false;
		}
		intraOpDetails.productDetails = c.getString(c
				.getColumnIndex(C_PRODUCTDETAIL));
		intraOpDetails.productName = c.getString(c
				.getColumnIndex(C_PRODUCTNAME));
		intraOpDetails.productType = c.getString(c
				.getColumnIndex(C_PRODUCTTYPE));
		// Patellar size is set through its setter, which only assigns, so it behaves like the
		// direct field writes around it.
		intraOpDetails.setPettlerSize(c.getFloat(c.getColumnIndex(C_PATELLARSIZE)));
		intraOpDetails.isHiflex = c.getInt(c.getColumnIndex(C_HIFLEX)) == 1;
		intraOpDetails.drainOp = c.getInt(c.getColumnIndex(C_DRAINOUTPUT));

		intraOpDetails.femurSize = c.getFloat(c.getColumnIndex(C_FEMURESIZE));
		intraOpDetails.tibiaSize = c.getFloat(c.getColumnIndex(C_TIBIASIZE));
		intraOpDetails.insertThickness = c.getFloat(c
				.getColumnIndex(C_INSERTTHIKNESS));
		intraOpDetails.isPetllerResurface = c.getInt(c
				.getColumnIndex(C_PATELLAR_RESURFACE)) == 1;
		intraOpDetails.isAddRelease = c.getInt(c
				.getColumnIndex(C_ISADITIONALRELEASE)) == 1;
		intraOpDetails.addtnlRelease = c
				.getString(c.getColumnIndex(C_ADITIONALRELEASE));
		intraOpDetails.isBonyReqred = c.getInt(c
				.getColumnIndex(C_ISBONYPROCEDURE)) == 1;
		intraOpDetails.bonyReqred = c.getString(c
				.getColumnIndex(C_BONYPROCEDURE));

		intraOpDetails.patellerTracking = c.getString(c
				.getColumnIndex(C_PATELLARTRACK));
		intraOpDetails.opTime = c.getInt(c.getColumnIndex(C_OPERATIVETIME));
		// The stored flag becomes text again: 1 gives Stable and any other value gives Unstable.
		// For example, setStability("stable") saves 1 and reloads as Stable, and any text other
		// than Stable reloads as Unstable.
		intraOpDetails.stability = c.getInt(c.getColumnIndex(C_ISSTABLE)) == 1 ? "Stable"
				: "Unstable";
		intraOpDetails.torniqueUse = c.getString(c
				.getColumnIndex(C_TORNIQUEUSED));
		
		intraOpDetails.torniqueTime = c.getInt(c
				.getColumnIndex(C_TORNIQUETIME));
		
		// The IsDrainUsed column feeds both drainUsed (YES or NO) and isDrainUsed, so the two
		// agree after a load.
		intraOpDetails.drainUsed = (c.getInt(c.getColumnIndex(C_ISDRAINUSED)) == 1) ? "YES"
				: "NO";

		intraOpDetails.isDrainUsed = (c.getInt(c.getColumnIndex(C_ISDRAINUSED)) == 1);
		intraOpDetails.significantEvent = c.getString(c
				.getColumnIndex(C_SIGNIFICANTEVENT));

		// Each complication detail is read only when its Is flag is 1; otherwise the detail field
		// stays null even if its column holds text. For example, IsVascular 0 with text in
		// Vascular leaves vascular null.
		intraOpDetails.isVascular = c.getInt(c.getColumnIndex(C_ISVASCULAR)) == 1;
		if (intraOpDetails.isVascular) {
			intraOpDetails.vascular = c.getString(c.getColumnIndex(C_VASCULAR));
		}
		intraOpDetails.isNeuro = c.getInt(c.getColumnIndex(C_ISNEURO)) == 1;
		if (intraOpDetails.isNeuro) {
			intraOpDetails.nerology = c.getString(c.getColumnIndex(C_NEUROLOGY));
		}
		intraOpDetails.isFracture = c.getInt(c.getColumnIndex(C_ISFRACTURE)) == 1;
		if (intraOpDetails.isFracture) {
			intraOpDetails.fracture = c.getString(c.getColumnIndex(C_FRACTURE));
		}
		intraOpDetails.isInstable = c.getInt(c.getColumnIndex(C_ISINSTABLE)) == 1;
		if (intraOpDetails.isInstable) {
			intraOpDetails.instable = c.getString(c
					.getColumnIndex(C_INSTABILITY));
		}
		intraOpDetails.isPetellar = c
				.getInt(c.getColumnIndex(C_ISPATELLARCOMPL)) == 1;
		if (intraOpDetails.isPetellar) {
			intraOpDetails.petellar = c.getString(c
					.getColumnIndex(C_PATELLARCOMPL));
		}

		intraOpDetails.isInfection = c.getInt(c
				.getColumnIndex(C_ISINFECTIONS)) == 1;
		if (intraOpDetails.isInfection) {
			intraOpDetails.infection = c.getString(c
					.getColumnIndex(C_INFECTIONS));
		}

		intraOpDetails.day2VAS = c.getInt(c
				.getColumnIndex(C_DAYTWOVAS));
		intraOpDetails.day5VAS = c.getInt(c
				.getColumnIndex(C_DAYFIVEVAS));
		intraOpDetails.dayofActiveSLR = c.getInt(c
				.getColumnIndex(C_DAYOFACTIVESLR));

		intraOpDetails.daysOfWalking = c.getInt(c
				.getColumnIndex(C_DAYSOFWALKING));

		intraOpDetails.isImmbolise = c.getInt(c
				.getColumnIndex(C_ISIMMOBILILSE)) == 1;

		if (intraOpDetails.isImmbolise) {
			intraOpDetails.imMobilise = c.getString(c
					.getColumnIndex(C_IMMOBILISE));
		}

		intraOpDetails.isDVTProphylaxis = (c.getInt(c
				.getColumnIndex(C_DVTPROPHYLAXIS)) == 1);

		// dvtType follows the same rule, keyed on the DVTProphylaxis flag.
		if (intraOpDetails.isDVTProphylaxis) {
			intraOpDetails.dvtType = c.getString(c.getColumnIndex(C_DVTTYPE));
		}

		// The mechanical and chemical flags, other complications and additional patellar text are
		// read whatever the other flags hold.
		intraOpDetails.isMechanic = c.getInt(c.getColumnIndex(C_ISMECHANICAL)) == 1;
		intraOpDetails.isChemical = c.getInt(c.getColumnIndex(C_ISCHEMICAL)) == 1;
		intraOpDetails.otherComplication = c.getString(c.getColumnIndex(C_OTHER_COMPLICATION));

		intraOpDetails.otherPatellar = c.getString(c
				.getColumnIndex(C_ADDITIONAL_PATTELAR));

		return intraOpDetails;
	}

	/**
	 * Labels the record as Left Knee or Right Knee, then a space and the operation date text. A
	 * null date prints as null, giving for example Right Knee null.
	 */
	@Override
	public String toString() {
		String knee = "Right Knee";
		if (isLeft) {
			knee = "Left Knee";
		}
		return knee + " " + dateofOprtn;
	}

}
