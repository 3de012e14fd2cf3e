/*
 * Holds one patient knee record (which knee, date, visit number, measurement stage, scores and
 * complication details) and converts it between three forms: an Android Parcel, a SQLite
 * ContentValues map and a Cursor row. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order, and CREATOR routes unparcelling through that constructor.
 * toContentValues flattens the record, with its FunctionalScoring and KneeScore parts, into one
 * column map keyed by the C_ constants. fromCursor rebuilds a record from a row using the same
 * constants. Each complication has both a text field and a boolean flag, and fromCursor loads the
 * text only when the flag column reads 1.
 */
package com.ixtator.kra.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class PreOperationalDetails implements Parcelable {

	
	/**
	 * Free-text details. The complication texts (aspetic, kneestiffness, fracture, instable,
	 * patellar, infection, revisionartho, repeatsur) each pair with a flag declared below.
	 * toContentValues writes a text whatever its flag says, but fromCursor reads it only when the
	 * flag column is exactly 1. A text stored while its flag is false therefore comes back from
	 * the database as null.
	 */
	private  String flexionAbs, anatomical, mechanical, anteriorKneePain, complexity,
	 othercomplexity ,otherComplication, correctable,
	degree, asaGrad, pastKneeSurgery, Type, aspetic, kneestiffness, fracture, instable, patellar, infection, revisionartho, repeatsur;
	
	/**
	 * Each flag travels through the Parcel as one byte, 1 for true and 0 for false. In
	 * ContentValues it is put as a Boolean, which SQLite stores as 1 or 0. Flags not set by a
	 * caller default to false.
	 */
	private boolean isInfection,isInstable,isAspetic,isFracture,isPatellar,ableToSitCross, ableToSquat,isKneeStiff, isRepeatSur,isRevisionArtho;
	private boolean  isPastSurgery;
	private boolean isLeftKnee;
	public int durationOfPain;
	/**
	 * Copied as a long in the Parcel and under C_OXFORD_SCORE; no range is checked anywhere in
	 * this class.
	 */
	private long oxfordScore;
    /**
	 * @return the degree
	 */
	public String getDegree() {
		return degree;
	}

	/**
	 * @param degree the degree to set
	 */
	public void setDegree(String degree) {
		this.degree = degree;
	}

	/**
	 * @return the sngleLegStnceTime
	 */
	public String getSngleLegStnceTime() {
		return sngleLegStnceTime;
	}

	/**
	 * @param sngleLegStnceTime the sngleLegStnceTime to set
	 */
	public void setSngleLegStnceTime(String sngleLegStnceTime) {
		this.sngleLegStnceTime = sngleLegStnceTime;
	}

	/**
	 * Declared after its accessors but otherwise an ordinary text field. It is parcelled as a
	 * string near the end of the Parcel layout and stored under C_SINGLELEGSTANCETIME.
	 */
	private String sngleLegStnceTime;
	
	/**
	 * _id is the row key that fromCursor reads from C_ID. toContentValues never puts C_ID, so on
	 * insert the autoincrement primary key in CREATE_TABLE supplies it. pId is stored under the
	 * Pid column.
	 */
	private long _id,pId,visitNumber;
	
	/**
	 * @return the visitNumber
	 */
	public long getVisitNumber() {
		return visitNumber;
	}

	
	/**
	 * @param visitNumber the visitNumber to set
	 */
	public void setVisitNumber(long visitNumber) {
		this.visitNumber = visitNumber;
	}

	public static final String TAG = PreOperationalDetails.class.getSimpleName();
	
	

	/**
	 * @return the oxfordScore
	 */
	public long getOxfordScore() {
		return oxfordScore;
	}

	/**
	 * @param oxfordScore the oxfordScore to set
	 */
	public void setOxfordScore(long oxfordScore) {
		this.oxfordScore = oxfordScore;
	}

	/**
	 * @return the motionRangeByGoniomtr
	 */
	public int getMotionRangeByGoniomtr() {
		return motionRangeByGoniomtr;
	}

	/**
	 * @param motionRangeByGoniomtr the motionRangeByGoniomtr to set
	 */
	public void setMotionRangeByGoniomtr(int motionRangeByGoniomtr) {
		this.motionRangeByGoniomtr = motionRangeByGoniomtr;
	}

	/**
	 * Kept as text exactly as given; nothing here parses or checks its format. toString appends it
	 * after the knee side.
	 */
	private String DateofRecord;
	
	/**
	 * @return the correctable
	 */
	public String getCorrectable() {
		return correctable;
	}

	/**
	 * @param correctable the correctable to set
	 */
	public void setCorrectable(String correctable) {
		this.correctable = correctable;
	}

	/**
	 * Starts at 0, so a record never given a reading writes 0 to C_MTNBYGONIOMTR rather than
	 * leaving the column null.
	 */
	private int motionRangeByGoniomtr =0;
	
	/**
	 * @return the type
	 */
	public String getType() {
		return Type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		Type = type;
	}

	/**
	 * @return the complexity
	 */
	public String getComplexity() {
		return complexity;
	}

	/**
	 * @param complexity the complexity to set
	 */
	public void setComplexity(String complexity) {
		this.complexity = complexity;
	}
	
	/**
	 * @return the revisionartho
	 */
	public String getRevisionartho() {
		return revisionartho;
	}

	/**
	 * @param revisionartho the revisionartho to set
	 */
	public void setRevisionartho(String revisionartho) {
		this.revisionartho = revisionartho;
	}

	/**
	 * @return the repeatsur
	 */
	public String getRepeatsur() {
		return repeatsur;
	}

	/**
	 * @param repeatsur the repeatsur to set
	 */
	public void setRepeatsur(String repeatsur) {
		this.repeatsur = repeatsur;
	}

	

	
	/**
	 * @return the durationOfPain
	 */
	public int getDurationOfPain() {
		return durationOfPain;
	}

	/**
	 * @param durationOfPain the durationOfPain to set
	 */
	public void setDurationOfPain(int durationOfPain) {
		this.durationOfPain = durationOfPain;
	}

	

	
	/**
	 * @return the infection
	 */
	public String getInfection() {
		return infection;
	}

	/**
	 * @param infection the infection to set
	 */
	public void setInfection(String infection) {
		this.infection = infection;
	}

	/**
	 * @return the otherComplication
	 */
	public String getOtherComplication() {
		return otherComplication;
	}

	/**
	 * @param otherComplication the otherComplication to set
	 */
	public void setOtherComplication(String otherComplication) {
		this.otherComplication = otherComplication;
	}

	
	

	/**
	 * @return the patellar
	 */
	public String getPatellar() {
		return patellar;
	}

	/**
	 * @param patellar the patellar to set
	 */
	public void setPatellar(String patellar) {
		this.patellar = patellar;
	}

	
	/**
	 * @return the instable
	 */
	public String getInstable() {
		return instable;
	}

	/**
	 * @param instable the instable to set
	 */
	public void setInstable(String instable) {
		this.instable = instable;
	}

	/**
	 * @return the kneestiffness
	 */
	public String getKneestiffness() {
		return kneestiffness;
	}

	/**
	 * @param kneestiffness the kneestiffness to set
	 */
	public void setKneestiffness(String kneestiffness) {
		this.kneestiffness = kneestiffness;
	}

	/**
	 * @return the fracture
	 */
	public String getFracture() {
		return fracture;
	}

	/**
	 * @param fracture the fracture to set
	 */
	public void setFracture(String fracture) {
		this.fracture = fracture;
	}

	/**
	 * @return the aspetic
	 */
	public String getAspetic() {
		return aspetic;
	}

	/**
	 * @param aspetic the aspetic to set
	 */
	public void setAspetic(String aspetic) {
		this.aspetic = aspetic;
	}

	/**
	 * kneeScore and functionalScore are nested objects. In a Parcel they are written as nested
	 * Parcelables. In the database they share this record's row, written and read through their
	 * own toContentValues and fromCursor.
	 */
	private KneeScore kneeScore;
	
	private FunctionalScoring functionalScore;
	
	/**
	 * @return the isInfection
	 */
	public boolean isInfection() {
		return isInfection;
	}

	/**
	 * @param isInfection the isInfection to set
	 */
	public void setInfection(boolean isInfection) {
		// Overloads setInfection(String): a boolean argument changes the flag and a String
		// argument changes the detail text. setAspetic, setFracture, setInstable and setPatellar
		// pair up the same way, so a maintainer must watch the argument type to know which field a
		// call changes.
		this.isInfection = isInfection;
	}

	/**
	 * @return the isAspetic
	 */
	public boolean isAspetic() {
		return isAspetic;
	}

	/**
	 * @param isAspetic the isAspetic to set
	 */
	public void setAspetic(boolean isAspetic) {
		this.isAspetic = isAspetic;
	}

	/**
	 * @return the isFracture
	 */
	public boolean isFracture() {
		return isFracture;
	}

	/**
	 * @param isFracture the isFracture to set
	 */
	public void setFracture(boolean isFracture) {
		this.isFracture = isFracture;
	}

	/**
	 * @return the isInstable
	 */
	public boolean isInstable() {
		return isInstable;
	}

	/**
	 * @param isInstable the isInstable to set
	 */
	public void setInstable(boolean isInstable) {
		this.isInstable = isInstable;
	}

	/**
	 * @return the isPatellar
	 */
	public boolean isPatellar() {
		return isPatellar;
	}

	/**
	 * @param isPatellar the isPatellar to set
	 */
	public void setPatellar(boolean isPatellar) {
		this.isPatellar = isPatellar;
	}

	/**
	 * @return the isKneeStiff
	 */
	public boolean isKneeStiff() {
		return isKneeStiff;
	}

	/**
	 * @param isKneeStiff the isKneeStiff to set
	 */
	public void setKneeStiff(boolean isKneeStiff) {
		this.isKneeStiff = isKneeStiff;
	}

	/**
	 * @return the isRepeatSur
	 */
	public boolean isRepeatSur() {
		return isRepeatSur;
	}

	/**
	 * @param isRepeatSur the isRepeatSur to set
	 */
	public void setRepeatSur(boolean isRepeatSur) {
		this.isRepeatSur = isRepeatSur;
	}

	/**
	 * @return the isRevisionArtho
	 */
	public boolean isRevisionArtho() {
		return isRevisionArtho;
	}

	/**
	 * @param isRevisionArtho the isRevisionArtho to set
	 */
	public void setRevisionArtho(boolean isRevisionArtho) {
		this.isRevisionArtho = isRevisionArtho;
	}

	
	
	
	/**
	 * @return the pId
	 */
	public long getpId() {
		return pId;
	}

	/**
	 * @param pId the pId to set
	 */
	public void setpId(long pId) {
		this.pId = pId;
	}

	
	/**
	 * @return the dateofRecord
	 */
	public String getDateofRecord() {
		// Logs the value at debug level on every call. toContentValues reads the date through this
		// getter, so each conversion to ContentValues also produces a log line.
		Log.d("getDOR", ""+DateofRecord);
		return DateofRecord;
	}

	/**
	 * @param dateofRecord the dateofRecord to set
	 */
	public void setDateofRecord(String dateofRecord) {
		// Assigns first and then logs, so the log shows the value just stored.
		DateofRecord = dateofRecord;
		Log.d("setDOR", ""+DateofRecord);
	}

	

	/**
	 * @return the _id
	 */
	public long get_id() {
		return _id;
	}

	/**
	 * @param _id the _id to set
	 */
	public void set_id(long _id) {
		this._id = _id;
	}

	
	/**
	 * @return the mType
	 */
	public MeasurementType getmType() {
		return mType;
	}

	/**
	 * @param mType the mType to set
	 */
	public void setmType(MeasurementType mType) {
		this.mType = mType;
	}

	/**
	 * Stage the record was taken at. toContentValues calls toString on it, so it must be set
	 * before conversion. fromCursor leaves it null when the stored text matches none of the three
	 * constants.
	 */
	private  MeasurementType mType;
	
	
	/**
	 * @param kneeScore the kneeScore to set
	 */
	public void setKneeScore(KneeScore kneeScore) {
		this.kneeScore = kneeScore;
	}
	
	public KneeScore getKneeScore()
	{
		return this.kneeScore;
	}


	/**
	 * @return the functionalScore
	 */
	public FunctionalScoring getFunctionalScore() {
		return functionalScore;
	}

	/**
	 * @param functionalScore the functionalScore to set
	 */
	public void setFunctionalScore(FunctionalScoring functionalScore) {
		this.functionalScore = functionalScore;
	}

	

	

	
	/**
	 * @return the isPastSurgery
	 */
	public boolean isPastSurgery() {
		return isPastSurgery;
	}

	/**
	 * @param isPastSurgery the isPastSurgery to set
	 */
	public void setPastSurgery(boolean isPastSurgery) {
		this.isPastSurgery = isPastSurgery;
	}

	/**
	 * @return the ableToSitCross
	 */
	public boolean isAbleToSitCross() {
		return ableToSitCross;
	}

	/**
	 * @param ableToSitCross the ableToSitCross to set
	 */
	public void setAbleToSitCross(boolean ableToSitCross) {
		this.ableToSitCross = ableToSitCross;
	}

	/**
	 * @return the ableToSquat
	 */
	public boolean isAbleToSquat() {
		return ableToSquat;
	}

	/**
	 * @param ableToSquat the ableToSquat to set
	 */
	public void setAbleToSquat(boolean ableToSquat) {
		this.ableToSquat = ableToSquat;
	}

	/**
	 * @return the asaGrad
	 */
	public String getAsaGrad() {
		return asaGrad;
	}

	/**
	 * @param asaGrad the asaGrad to set
	 */
	public void setAsaGrad(String asaGrad) {
		this.asaGrad = asaGrad;
	}

	/**
	 * @return the isLeftKnee
	 */
	public boolean isLeftKnee() {
		return isLeftKnee;
	}

	/**
	 * @param isLeftKnee the isLeftKnee to set
	 */
	public void setLeftKnee(boolean isLeftKnee) {
		this.isLeftKnee = isLeftKnee;
	}

	/**
	 * @return the pastKneeSurgery
	 */
	public String getPastKneeSurgery() {
		return pastKneeSurgery;
	}

	/**
	 * @param pastKneeSurgery the pastKneeSurgery to set
	 */
	public void setPastKneeSurgery(String pastKneeSurgery) {
		this.pastKneeSurgery = pastKneeSurgery;
	}
	
	public void setAnatomical(String anatomical)
	{
		this.anatomical = anatomical;
	}
	public String getAnatomical()
	{
		return this.anatomical;
	}
	

	public void setMechanical(String mechanical){
		this.mechanical = mechanical;
	}
	public String getMechanical()
	{
		return this.mechanical;
	}

	public void setFlexionAbs(String flexionAbs){
		this.flexionAbs = flexionAbs;
	}
	public String getFlexionAbs()
	{
		return this.flexionAbs;
	}

	public void setAnteriorKneePain(String anteriorKneePain){
		this.anteriorKneePain = anteriorKneePain;
	}
	public String getAnteriorKneePain()
	{
		return this.anteriorKneePain;
	}

	public void setOthercomplexity(String othercomplexity){
		this.othercomplexity = othercomplexity;
	}
	public String getOthercomplexity()
	{
		return this.othercomplexity;
	}

	/**
	 * Only visitNumber is assigned explicitly. Every other field keeps its Java default or
	 * initializer: null strings and nested scores, false flags, and zero numbers, including
	 * motionRangeByGoniomtr's explicit 0.
	 */
	public PreOperationalDetails (){
		visitNumber = 0;
	}
	/**
	 * Reads the fields in the exact sequence writeToParcel writes them: a long, a string, two
	 * nested Parcelables, twenty strings, twelve flag bytes, then an int, two longs, an int, a
	 * string, a long and a Serializable. Adding or moving a field in one method without the same
	 * change in the other shifts every later read onto the wrong data.
	 */
	public PreOperationalDetails(Parcel source){
		
		 pId = source.readLong();
		 DateofRecord = source.readString();
		 // Each nested read passes that class's own loader so the Parcel can instantiate KneeScore
		 // and FunctionalScoring; a null written by writeParcelable reads back as null.
		 kneeScore =  source.readParcelable(KneeScore.class.getClassLoader());
		 functionalScore = source.readParcelable(FunctionalScoring.class.getClassLoader());
		 flexionAbs = source.readString();
		 anatomical = source.readString();
		 mechanical = source.readString();
	     anteriorKneePain = source.readString();
		 complexity = source.readString();
		 othercomplexity = source.readString();
		 otherComplication = source.readString(); 
	     correctable = source.readString();
		 degree = source.readString(); 
	     asaGrad = source.readString();
		 pastKneeSurgery = source.readString();
	     Type = source.readString();
		 aspetic = source.readString(); 
		 kneestiffness = source.readString(); 
	     fracture = source.readString();
		 instable = source.readString(); 
		 patellar = source.readString(); 
		 infection = source.readString();
		 revisionartho = source.readString();
		 repeatsur = source.readString(); 
		 // A flag is true only when its byte equals 1, which matches the 1 or 0 written by
		 // writeToParcel.
		 isInfection = source.readByte()==1;
		 isInstable = source.readByte()==1;
		 isAspetic = source.readByte()==1;
		 isFracture = source.readByte()==1;
		 isPatellar = source.readByte()==1;
		 ableToSitCross = source.readByte()==1;
		 ableToSquat = source.readByte()==1;
		 isKneeStiff = source.readByte()==1;
		 isRepeatSur = source.readByte()==1;
		 isRevisionArtho = source.readByte()==1;
		 isPastSurgery = source.readByte()==1;
		 isLeftKnee = source.readByte()==1;
		 durationOfPain = source.readInt();
		 oxfordScore = source.readLong();
		 visitNumber = source.readLong();
		 motionRangeByGoniomtr =source.readInt();
		 sngleLegStnceTime = source.readString();
		 _id = source.readLong();
		 // Read back with readSerializable and cast to the enum. A null mType written by
		 // writeSerializable reads back as null.
		 mType = (MeasurementType) source.readSerializable();
		
	}

	 @Override
	    public void writeToParcel(Parcel dest, int flags) {
	        
		 // Order must match PreOperationalDetails(Parcel)
		 dest.writeLong(this.pId); 
		 dest.writeString(this.DateofRecord);
		 // The flags argument is passed straight through to the nested objects' own parcelling.
		 dest.writeParcelable(this.kneeScore,flags);
		 dest.writeParcelable(this.functionalScore,flags);
		 dest.writeString(this.flexionAbs);
		 dest.writeString(this.anatomical);
		 dest.writeString(this.mechanical);
		 dest.writeString(this.anteriorKneePain);
		 dest.writeString(this.complexity);
		 dest.writeString(this.othercomplexity);
		 dest.writeString(this.otherComplication); 
		 dest.writeString(this.correctable);
		 dest.writeString(this.degree); 
		 dest.writeString(this.asaGrad);
		 dest.writeString(this.pastKneeSurgery);
		 dest.writeString(this.Type);
		 dest.writeString(this.aspetic); 
		 dest.writeString(this.kneestiffness); 
		 dest.writeString(this.fracture);
		 dest.writeString(this.instable); 
		 dest.writeString(this.patellar); 
		 dest.writeString(this.infection);
		 dest.writeString(this.revisionartho);
		 dest.writeString(this.repeatsur); 
		 dest.writeByte((byte) (isInfection ? 1 : 0));
		 dest.writeByte((byte) (isInstable ? 1 : 0));
		 dest.writeByte((byte) (isAspetic ? 1 : 0));
		 dest.writeByte((byte) (isFracture ? 1 : 0));
		 dest.writeByte((byte) (isPatellar ? 1 : 0));
		 dest.writeByte((byte) (ableToSitCross ? 1 : 0));
		 dest.writeByte((byte) (ableToSquat ? 1 : 0));
		 dest.writeByte((byte) (isKneeStiff ? 1 : 0));
		 dest.writeByte((byte) (isRepeatSur ? 1 : 0));
		 dest.writeByte((byte) (isRevisionArtho ? 1 : 0));
		 dest.writeByte((byte) (isPastSurgery ? 1 : 0));
		 dest.writeByte((byte) (isLeftKnee ? 1 : 0));
		 dest.writeInt(this.durationOfPain);
		 dest.writeLong(this.oxfordScore);
		 dest.writeLong(this.visitNumber);
		 dest.writeInt(motionRangeByGoniomtr);
		 dest.writeString(sngleLegStnceTime);
		 dest.writeLong(_id);
		 dest.writeSerializable(mType);
	        
	    }
	 
	 
		/**
		 * Table name, the same name that appears in CREATE_TABLE.
		 */
		public  static final String DB_TABLE = "PreOperationalTable";
		
		/**
		 * Column names used both as write keys in toContentValues and as lookups in fromCursor.
		 * Changing a constant changes both sides at once, so rows already stored under the old
		 * name would no longer be found.
		 */
		public  static final String C_PATIENT_ID= "Pid";
		
		public static final String C_KNEE = "IsLeft";
		
		public static final String C_MTYPE = "MType";
		
		public static final String C_ID = "_id";
		
		public static final String C_ABLETOSQAT = "ableToSquat";
		
		public static final String C_DATE = "DateofRecord";
		
		public static final String C_ASAGRADE = "AsaGrade";
		
		public static final String C_PASTSURGERY = "PastSurgery";
		
		public static final String C_TYPE ="Type";	
		
		public static final String C_ISPSURGERY = "IsPastSurgery";
		
		public static final String C_SITCROSS = "IsAbleToSitCross";
		
		public static final String C_CORRECTABLE = "Correctable";
		
		public static final String C_DEGREES = "Degrees";
		
		public static final String C_MTNBYGONIOMTR = "MotionByGonioMter";
		
		public static final String C_SINGLELEGSTANCETIME = "SngleLegStnceTime";
		
		public static final String C_OXFORD_SCORE = "OxfordScore";
		
		public static final String C_COMPLEXITY = "Complexity";
		
		public static final String C_VISITNUMBER = "VisitNumber";
		
		public static final String C_DURATIONOFPAIN = "DurationOfPain";
		
		public static final String C_ANATOMICAL = "anatomicalaxis";
		
		public static final String C_MECHANICAL = "mechanicalaxis";
		
		public static final String C_FLEXIONABS= "FlexionAbs";
		
		public static final String C_OTHERCOMPLICATIONS = "OtherComplications";
		
		public static final String C_INFECTION = "Infection";
		
		public static final String C_ISINFECTION = "IsInfection";
		
		public static final String C_PATELLARCOMPLICATION = "PatellarComplication";
		
		public static final String C_ISPATELLARCOMP = "IsPatellarComp";
		
		/**
		 * Column spellings differ from field spellings here (Aseptic for aspetic, Instability for
		 * instable). The constants, not the field names, decide the schema.
		 */
		public static final String C_ASEPTIC = "Aseptic";
		
		public static final String C_ISASEPTIC = "IsAseptic";
		
		public static final String C_FRACTURE = "Fracture";
		
		public static final String C_ISFRACTURE = "IsFracture";
		
		public static final String C_INSTABILITY = "Instability";
		
		public static final String C_ISINSTABLE = "IsInstable";
		
		public static final String C_KNEESTIFFNESS = "KneeStiffness";
		
		public static final String C_ISKNEESTIFF = "IsKneeStiff";
		
		public static final String C_REPEATSURGERY = "RepeatSurgery";
		
		public static final String C_ISREPEATSURGERY = "IsRepeatSurgery";
		
		public static final String C_REVISIONARTHO = "RevisionArtho";
		
		public static final String C_ISREVISIONARTHO = "IsRevisionArtho";
		
		public static final String C_ANTERIOR_KNEE_PAIN = "AnteriorKneePain";
		
		public static final String C_OTHER_COMPLEXITY = "OtherComplexity";
		
		 /**
		  * Builds the row map in three layers. The functional-score values seed a new map. The map
		  * is then passed to KneeScore.toContentValues, and this method continues with whatever
		  * that call returns. Finally this class's own columns are added. Because put overwrites,
		  * for any key written by both a nested score and this class, this class's value wins.
		  */
		 public static ContentValues toContentValues(PreOperationalDetails preOpDtls)
	{
		 
		 // The ContentValues copy constructor copies the returned map's entries, so later puts
		 // land in the new map rather than the one FunctionalScoring returned.
		 ContentValues cValues = new ContentValues(FunctionalScoring.toContentValues(preOpDtls.getFunctionalScore()));
		 
		 cValues = KneeScore.toContentValues(preOpDtls.kneeScore,cValues);
		 cValues.put(C_ABLETOSQAT, preOpDtls.ableToSquat);
		 cValues.put(C_ASAGRADE, preOpDtls.asaGrad);
		 cValues.put(C_CORRECTABLE,preOpDtls.correctable);
		 cValues.put(C_DEGREES, preOpDtls.degree);
		 cValues.put(C_PASTSURGERY, preOpDtls.pastKneeSurgery);
		 cValues.put(C_ISPSURGERY, preOpDtls.isPastSurgery);
		 cValues.put(C_KNEE, preOpDtls.isLeftKnee);
		 cValues.put(C_MTNBYGONIOMTR, preOpDtls.motionRangeByGoniomtr);
		 cValues.put(C_SINGLELEGSTANCETIME, preOpDtls.sngleLegStnceTime);
		 cValues.put(C_SITCROSS, preOpDtls.ableToSitCross);
		 cValues.put(C_TYPE, preOpDtls.Type);
		 // Stores the enum's overridden toString text, for example "PostOperational", which is the
		 // same text fromCursor compares against. mType must be non-null here.
		 cValues.put(C_MTYPE, preOpDtls.mType.toString());
		 cValues.put(C_DATE, preOpDtls.getDateofRecord());
		 cValues.put(C_PATIENT_ID, preOpDtls.getpId());
		 cValues.put(PreOperationalDetails.C_OXFORD_SCORE, preOpDtls.getOxfordScore());
		 // Complexity is the one text column skipped when null rather than written as null. An
		 // update therefore leaves the stored Complexity unchanged, and an insert leaves it at the
		 // column default. Every other text column is written even when its value is null.
		 if (preOpDtls.getComplexity() != null) {
			 cValues.put(PreOperationalDetails.C_COMPLEXITY, preOpDtls.getComplexity());
		 }
		 cValues.put(PreOperationalDetails.C_VISITNUMBER, preOpDtls.getVisitNumber());
		 cValues.put(PreOperationalDetails.C_DURATIONOFPAIN, preOpDtls.getDurationOfPain());
		 cValues.put(PreOperationalDetails.C_ANATOMICAL, preOpDtls.getAnatomical());
		 cValues.put(PreOperationalDetails.C_MECHANICAL, preOpDtls.getMechanical());
		 cValues.put(PreOperationalDetails.C_FLEXIONABS, preOpDtls.getFlexionAbs());
		 cValues.put(PreOperationalDetails.C_ISINFECTION, preOpDtls.isInfection());
		 cValues.put(PreOperationalDetails.C_INFECTION, preOpDtls.getInfection());
		 cValues.put(PreOperationalDetails.C_ISASEPTIC, preOpDtls.isAspetic());
		 cValues.put(PreOperationalDetails.C_ASEPTIC, preOpDtls.getAspetic());
		 cValues.put(PreOperationalDetails.C_ISFRACTURE, preOpDtls.isFracture());
		 cValues.put(PreOperationalDetails.C_FRACTURE, preOpDtls.getFracture());
		 cValues.put(PreOperationalDetails.C_ISKNEESTIFF, preOpDtls.isKneeStiff());
		 cValues.put(PreOperationalDetails.C_KNEESTIFFNESS, preOpDtls.getKneestiffness());
		 cValues.put(PreOperationalDetails.C_ISINSTABLE, preOpDtls.isInstable());
		 cValues.put(PreOperationalDetails.C_INSTABILITY, preOpDtls.getInstable());
		 cValues.put(PreOperationalDetails.C_ISPATELLARCOMP, preOpDtls.isPatellar());
		 cValues.put(PreOperationalDetails.C_PATELLARCOMPLICATION, preOpDtls.getPatellar());
		 cValues.put(PreOperationalDetails.C_ISREPEATSURGERY, preOpDtls.isRepeatSur());
		 cValues.put(PreOperationalDetails.C_REPEATSURGERY, preOpDtls.getRepeatsur());
		 cValues.put(PreOperationalDetails.C_ISREVISIONARTHO, preOpDtls.isRevisionArtho());
		 cValues.put(PreOperationalDetails.C_REVISIONARTHO, preOpDtls.getRevisionartho());
		 cValues.put(PreOperationalDetails.C_OTHERCOMPLICATIONS, preOpDtls.getOtherComplication());
		 cValues.put(PreOperationalDetails.C_ANTERIOR_KNEE_PAIN, preOpDtls.getAnteriorKneePain());
		 cValues.put(PreOperationalDetails.C_OTHER_COMPLEXITY, preOpDtls.getOthercomplexity());		 
		 return cValues;
	}
		 
		/**
		 * Reads the cursor's current row, so the caller must already have moved the cursor onto a
		 * row. The cursor must include every column named here, because getColumnIndex returns -1
		 * for a missing column and the get call that follows then fails. The nested scores are
		 * read from the same row first.
		 */
		@SuppressWarnings({ "static-access" })
		public static PreOperationalDetails  fromCursor(Cursor cursor)
		{
			
			PreOperationalDetails preOp = new PreOperationalDetails(); 
			preOp.kneeScore = KneeScore.fromCursor(cursor);
			preOp.functionalScore = FunctionalScoring.fromCursor(cursor);
			preOp._id = cursor.getLong(cursor.getColumnIndex(C_ID));
			// The four flags read in this block treat any positive value as true. The complication
			// flags further down treat only exactly 1 as true. For example, a stored 2 counts as
			// true for IsAbleToSitCross but false for IsInfection.
			int sitCrossInt = cursor.getInt(cursor.getColumnIndex(C_SITCROSS));
			if (sitCrossInt > 0){
				preOp.ableToSitCross = true;
			}else{
				preOp.ableToSitCross = false;
			}
			int squatInt = cursor.getInt(cursor.getColumnIndex(C_ABLETOSQAT));
			if (squatInt > 0){
				preOp.ableToSquat = true;
			}else{
				preOp.ableToSquat = false;
			}
			preOp.asaGrad = cursor.getString(cursor.getColumnIndex(C_ASAGRADE));
			preOp.correctable = cursor.getString(cursor.getColumnIndex(C_CORRECTABLE));
			preOp.degree = cursor.getString(cursor.getColumnIndex(C_DEGREES));
			int leftInt = cursor.getInt(cursor.getColumnIndex(C_KNEE));
			if (leftInt > 0){
				preOp.isLeftKnee = true;
			}else{
				preOp.isLeftKnee = false;		
			}
			int pastSurg = cursor.getInt(cursor.getColumnIndex(C_ISPSURGERY));			
		
			if ( pastSurg > 0 ){
				preOp.isPastSurgery = true;
			}else{
				preOp.isPastSurgery = false;
			}
			
			preOp.motionRangeByGoniomtr = cursor.getInt(cursor.getColumnIndex(C_MTNBYGONIOMTR));
			preOp.pastKneeSurgery = cursor.getString(cursor.getColumnIndex(C_PASTSURGERY));
			preOp.sngleLegStnceTime = cursor.getString(cursor.getColumnIndex(C_SINGLELEGSTANCETIME));
			preOp.Type = cursor.getString(cursor.getColumnIndex(C_TYPE));
			// Turns the stored text back into an enum by comparing it with each constant's
			// toString; for example, "PostOperational" gives POST_OPERATIONAL. The column must
			// hold a non-null value because equals is called on it, and text matching no constant
			// leaves mType null.
			String type = cursor.getString(cursor.getColumnIndex(C_MTYPE));

			 if(type.equals(MeasurementType.INTRA_OPERATIONAL.toString())){
	            	 preOp.mType = MeasurementType.INTRA_OPERATIONAL;
	             }else if(type.equals(MeasurementType.POST_OPERATIONAL.toString())){
	            	 preOp.mType = MeasurementType.POST_OPERATIONAL;
	             }else if(type.equals(MeasurementType.PRE_OPERATIONAL.toString())) {
	            	 preOp.mType = MeasurementType.PRE_OPERATIONAL;
	             }
			preOp.DateofRecord = cursor.getString(cursor.getColumnIndex(C_DATE));
		    preOp.pId =  cursor.getLong(cursor.getColumnIndex(C_PATIENT_ID));
		    preOp.oxfordScore = cursor.getLong(cursor.getColumnIndex(C_OXFORD_SCORE));
		    preOp.complexity = cursor.getString(cursor.getColumnIndex(C_COMPLEXITY));
		    // Read with getInt and stored into the long field through setVisitNumber, the same
		    // setter callers use.
		    preOp.setVisitNumber(cursor.getInt(cursor.getColumnIndex(C_VISITNUMBER)));
		    preOp.setDurationOfPain(cursor.getInt(cursor.getColumnIndex(C_DURATIONOFPAIN)));
		    preOp.setAnatomical(cursor.getString(cursor.getColumnIndex(C_ANATOMICAL)));
		    preOp.setMechanical(cursor.getString(cursor.getColumnIndex(C_MECHANICAL)));
		    preOp.setFlexionAbs(cursor.getString(cursor.getColumnIndex(C_FLEXIONABS)));
		    
		    // Flag-then-text pattern repeated for each complication: the text column is read only
		    // when the flag equals 1. For example, a row with IsInfection 0 and Infection "x"
		    // yields isInfection false and infection null.
		    preOp.isInfection = cursor.getInt(cursor.getColumnIndex(C_ISINFECTION))==1;
		    if(preOp.isInfection)
		    	preOp.infection = cursor.getString(cursor.getColumnIndex(C_INFECTION));
		    
		    preOp.isAspetic = cursor.getInt(cursor.getColumnIndex(C_ISASEPTIC))==1;
		    if(preOp.isAspetic)
		    	preOp.aspetic = cursor.getString(cursor.getColumnIndex(C_ASEPTIC));
		    
		    preOp.isFracture = cursor.getInt(cursor.getColumnIndex(C_ISFRACTURE))==1;
		    if(preOp.isFracture)
		    	preOp.fracture = cursor.getString(cursor.getColumnIndex(C_FRACTURE));
		    
		    preOp.isPatellar = cursor.getInt(cursor.getColumnIndex(C_ISPATELLARCOMP))==1;
		    if(preOp.isPatellar)
		    	preOp.patellar = cursor.getString(cursor.getColumnIndex(C_PATELLARCOMPLICATION));
		    
		    preOp.isKneeStiff = cursor.getInt(cursor.getColumnIndex(C_ISKNEESTIFF))==1;
		    if(preOp.isKneeStiff)
		    	preOp.kneestiffness = cursor.getString(cursor.getColumnIndex(C_KNEESTIFFNESS));
		    
		    preOp.isInstable = cursor.getInt(cursor.getColumnIndex(C_ISINSTABLE))==1;
		    if(preOp.isInstable)
		    	preOp.instable = cursor.getString(cursor.getColumnIndex(C_INSTABILITY));
		    
		    preOp.isRepeatSur = cursor.getInt(cursor.getColumnIndex(C_ISREPEATSURGERY))==1;
		    if(preOp.isRepeatSur)
		    	preOp.repeatsur = cursor.getString(cursor.getColumnIndex(C_REPEATSURGERY));
		    
		    preOp.isRevisionArtho = cursor.getInt(cursor.getColumnIndex(C_ISREVISIONARTHO))==1;
		    if(preOp.isRevisionArtho)
		    	preOp.revisionartho = cursor.getString(cursor.getColumnIndex(C_REVISIONARTHO));
		    
		    // These three texts have no paired flag and are read unconditionally, so a null column
		    // gives a null field.
		    preOp.otherComplication = cursor.getString(cursor.getColumnIndex(C_OTHERCOMPLICATIONS));
		    preOp.anteriorKneePain = cursor.getString(cursor.getColumnIndex(C_ANTERIOR_KNEE_PAIN));
		    preOp.othercomplexity=cursor.getString(cursor.getColumnIndex(C_OTHER_COMPLEXITY));
		    
		    
			return preOp;
		}

	/**
	 * Builds the label from the side flag and the raw date text. For example, isLeftKnee false
	 * with DateofRecord null gives "Right Knee null", because string concatenation prints null as
	 * the word null.
	 */
	@Override
	public String toString() {
		String knee;
		if (isLeftKnee) {
			knee = "Left Knee";
		} else {
			knee = "Right Knee";
		}
		return knee + " " + DateofRecord;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcel reading on Android looks up this public static CREATOR field. createFromParcel
	 * delegates to the Parcel constructor, while newArray only allocates an array whose slots are
	 * all null.
	 */
	public static final Parcelable.Creator<PreOperationalDetails> CREATOR = new Parcelable.Creator<PreOperationalDetails>() {
		public PreOperationalDetails createFromParcel(Parcel in) {
			return new PreOperationalDetails(in);
		}

		public PreOperationalDetails[] newArray(int size) {
			return new PreOperationalDetails[size];
		}
	};
	
	/**
	 * Each constant overrides toString with the text that toContentValues stores and fromCursor
	 * matches. Changing one of these strings would stop rows already stored with the old text from
	 * mapping back to that constant.
	 */
	public static enum MeasurementType{
		PRE_OPERATIONAL{
			@Override
			public String toString() {
				return "PreOperational";
			}
		}, INTRA_OPERATIONAL{
			@Override
			public String toString() {
				return "IntraOperational";
			}
		}, POST_OPERATIONAL{
			@Override
			public String toString() {
				return "PostOperational";
			}
		};
	}
	
	/**
	 * Schema text for the table named by DB_TABLE. Besides columns named by this class's
	 * constants, it declares others such as StairsClimbing, FssTotal and kssTotal that no constant
	 * here names. _id is the autoincrement primary key.
	 */
	private static final String CREATE_TABLE = 	"Create table PreOperationalTable ("
			+"_id integer primary key autoincrement, StairsClimbing integer, WalkingDistance integer, WalkingSupport integer, FssTotal integer, "
			+"alignment integer, anterio integer, extnsLag integer, flexion integer, medio integer, painPoints integer, rangeOfMotion integer, kssTotal integer, "
			+"ableToSquat integer, Pid integer, AsaGrade text, Correctable text,Degrees integer,IsPastSurgery integer,IsLeft integer, "
			+"MotionByGonioMter integer,PastSurgery text, SngleLegStnceTime text,IsAbleToSitCross integer, Type text, MType text,"
			+"DateofRecord text)";
}
