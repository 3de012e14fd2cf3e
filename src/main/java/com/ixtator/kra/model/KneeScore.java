/*
 * Holds one knee score built from seven parts, pain, range of motion, anteroposterior and
 * mediolateral stability, flexion contracture, extension lag and alignment, plus their total. The
 * Context constructor fills a label-to-points map for each part from string-array resources. The
 * String setters store a label's points, and the KeyByValue methods map stored points back to a
 * label. calculateKneeScore sums the parts into totalScore. The object is saved through
 * toContentValues, restored through fromCursor, and carried as a Parcelable holding the same eight
 * ints. Only the Context constructor fills the maps, so objects from the other constructors or
 * from fromCursor cannot convert labels.
 */
package com.ixtator.kra.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.belnelin.kra.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class KneeScore implements Parcelable {

	public static final String TAG = KneeScore.class.getSimpleName();

	public static final String PAINVSS = "painPoints";
	public static final String RANGEOFMOTION = "rangeOfMotion";
	public static final String FLEXION = "flexion";
	public static final String EXTNSIONLAG = "extnsLag";
	public static final String ALIGNMENT = "alignment";
	public static final String ANTERIO = "anterio";
	public static final String MEDIO = "medio";
	public static final String KSS_TOTAL = "kssTotal";


	private int painPoint;
	private int rangeOfMotion;
	private int anteroposteriorStability;
	private int mediolateralStability;
	private int flexionContracture;
	private int extensionLag;
	private int alignment;
	private int totalScore;

	private Context context;

	/**
	 * Each map holds label-to-points pairs for one part; none of them is written to a Parcel or to
	 * the database.
	 */
	private Map<String, Integer> painPointMap = new HashMap<String, Integer>();
	private Map<String, Integer> rngMotionMap = new HashMap<String, Integer>();
	private Map<String, Integer> anteroMap = new HashMap<String, Integer>();
	private Map<String, Integer> medioMap = new HashMap<String, Integer>();
	private Map<String, Integer> flexionMap = new HashMap<String, Integer>();
	private Map<String, Integer> extensionLagMap = new HashMap<String, Integer>();
	private Map<String, Integer> alignmentMap = new HashMap<String, Integer>();

	public KneeScore() {

	}

	public KneeScore(Context context) {
		this.context = context;
		// Points are bound to array positions, so reordering a resource array reassigns points. An
		// array shorter than the indices read here throws ArrayIndexOutOfBoundsException.
		String[] painArr = context.getResources().getStringArray(R.array.Pain_vss_Values);

		painPointMap.put(painArr[0], 50);
		painPointMap.put(painArr[1], 45);
		painPointMap.put(painArr[2], 40);
		painPointMap.put(painArr[3], 30);
		painPointMap.put(painArr[4], 20);
		painPointMap.put(painArr[5], 10);
		painPointMap.put(painArr[6], 0);

		String[] flexionArr = context.getResources().getStringArray(R.array.flexion_values);

		// The last flexion entry scores 0, while the first four deduct from -2 down to -15.
		flexionMap.put(flexionArr[0], -2);
		flexionMap.put(flexionArr[1], -5);
		flexionMap.put(flexionArr[2], -10);
		flexionMap.put(flexionArr[3], -15);
		flexionMap.put(flexionArr[4], 0);

		String[] anteroArr = context.getResources().getStringArray(R.array.Ant_post_values);

		anteroMap.put(anteroArr[0], 0);
		anteroMap.put(anteroArr[1], -5);
		anteroMap.put(anteroArr[2], -10);

		String[] rangeOfMotionStr = context.getResources().getStringArray(R.array.range_of_motion);

		// Each entry scores its leading number divided by 5; the last entry is fixed at 25
		try {
			int i;
			// The loop stops before the last entry, which gets its fixed score after the try. If
			// an entry's first space-separated token is not a number, parseInt throws and the loop
			// ends, leaving that entry and the ones after it, up to the last, unmapped. Integer
			// division truncates, so a leading 42 scores 8.
			for (i = 0; i < rangeOfMotionStr.length - 1; i++) {
				String[] str = rangeOfMotionStr[i].split(" ");
				rngMotionMap.put(rangeOfMotionStr[i], Integer.parseInt(str[0]) / 5);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		// This runs even when parsing failed. An empty array makes this index -1 and throws,
		// because the read is outside the try.
		rngMotionMap.put(rangeOfMotionStr[rangeOfMotionStr.length - 1], 25);

		String[] medioArr = context.getResources().getStringArray(R.array.Mediolateral_values);
		// Mediolateral stability, like pain and range of motion, adds points; the remaining parts
		// only deduct or score 0.
		medioMap.put(medioArr[0], 15);
		medioMap.put(medioArr[1], 10);
		medioMap.put(medioArr[2], 5);
		medioMap.put(medioArr[3], 0);

		String[] extensionArr = context.getResources().getStringArray(R.array.ext_lag_values);
		extensionLagMap.put(extensionArr[0], -5);
		extensionLagMap.put(extensionArr[1], -10);
		extensionLagMap.put(extensionArr[2], -15);

		String[] algimentArr = context.getResources().getStringArray(R.array.alignment_arr);
		// Alignment is symmetric around the sixth entry, which scores 0, with 3 more deducted per
		// step to either side down to -15. Because points repeat, a reverse lookup of -3 can
		// return either the fifth or the seventh label.
		alignmentMap.put(algimentArr[0], -15);
		alignmentMap.put(algimentArr[1], -12);
		alignmentMap.put(algimentArr[2], -9);
		alignmentMap.put(algimentArr[3], -6);
		alignmentMap.put(algimentArr[4], -3);

		alignmentMap.put(algimentArr[5], 0);
		alignmentMap.put(algimentArr[6], -3);
		alignmentMap.put(algimentArr[7], -6);
		alignmentMap.put(algimentArr[8], -9);
		alignmentMap.put(algimentArr[9], -12);
		alignmentMap.put(algimentArr[10], -15);

	}

	/**
	 * Reads the eight ints in the order writeToParcel writes them; the maps stay empty.
	 */
	public KneeScore(Parcel source) {
		painPoint = source.readInt();
		rangeOfMotion = source.readInt();
		anteroposteriorStability = source.readInt();
		mediolateralStability = source.readInt();
		flexionContracture = source.readInt();
		extensionLag = source.readInt();
		alignment = source.readInt();
		totalScore = source.readInt();
	}

	public int getPainPoint() {
		return painPoint;
	}

	public void setPainPoint(int painPoint) {
		this.painPoint = painPoint;
	}

	public void setPainPoint(String painPoint) {
		// An unknown label, or an empty map, makes get return null, and unboxing it throws
		// NullPointerException; the same holds for every String setter below.
		this.painPoint = painPointMap.get(painPoint);

	}

	public int getRangeOfMotion() {
		return rangeOfMotion;
	}

	public void setRangeOfMotion(int rangeOfMotion) {
		this.rangeOfMotion = rangeOfMotion;
	}

	public void setRangeOfMotion(String rangeOfMotion) {
		this.rangeOfMotion = rngMotionMap.get(rangeOfMotion);

	}

	public int getAnteroposteriorStability() {
		return anteroposteriorStability;
	}

	public void setAnteroposteriorStability(int anteroposteriorStability) {
		this.anteroposteriorStability = anteroposteriorStability;
	}

	public void setAnteroposteriorStability(String anteroposteriorStability) {
		this.anteroposteriorStability = anteroMap.get(anteroposteriorStability);
	}

	public int getMediolateralStability() {
		return mediolateralStability;
	}

	public void setMediolateralStability(int mediolateralStability) {
		this.mediolateralStability = mediolateralStability;
	}

	public void setMediolateralStability(String mediolateralStability) {
		this.mediolateralStability = medioMap.get(mediolateralStability);

	}

	public int getFlexionContracture() {
		return flexionContracture;
	}

	public void setFlexionContracture(int flexionContracture) {
		this.flexionContracture = flexionContracture;
	}

	public void setFlexionContracture(String flexionContracture) {
		this.flexionContracture = flexionMap.get(flexionContracture);

	}

	public int getExtensionLag() {
		return extensionLag;
	}

	public void setExtensionLag(int extensionLag) {
		this.extensionLag = extensionLag;
	}

	public void setExtensionLag(String extensionLag) {
		this.extensionLag = extensionLagMap.get(extensionLag);

	}

	public int getAlignment() {
		return alignment;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public void setAlignment(String alignment) {
		this.alignment = alignmentMap.get(alignment);
	}

	public int getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}

	/**
	 * Extension lag is bucketed from the stored degrees: none gives 0, 1 to 9 gives -5, 10 to 19
	 * gives -10, 20 and above gives -15. A deduction set from a label (0 or less) counts as it is.
	 * Example: pain 50, range 25, mediolateral 15, other parts 0 and lag 5 give 50 + 25 + 15 - 5 = 85.
	 */
	public int calculateKneeScore() {
		int ext = 0;

		if (extensionLag <= 0) {
			ext = extensionLag;
		} else if (extensionLag < 10) {
			ext = -5;
		} else if (extensionLag >= 10 && extensionLag < 20) {
			ext = -10;
		} else {
			ext = -15;
		}
		// Every other part is added as stored. Only extension lag is converted from degrees at
		// this point, and the stored extensionLag field itself stays unchanged.
		this.totalScore = alignment + anteroposteriorStability + ext + flexionContracture + mediolateralStability + painPoint
				+ rangeOfMotion;
		return totalScore;
	}

	public String getAlignmentKeyByValue(int valueInt) {

		return getKeyFromMap(alignmentMap,valueInt);
	}

	public String getAnteroKeyByValue(int valueInt) {
		return getKeyFromMap(anteroMap,valueInt);

	}

	public String getExtnsnKeyByValue(int valueInt) {

		return getKeyFromMap(extensionLagMap,valueInt);
	}

	public String getFlexiontKeyByValue(int valueInt) {

		return getKeyFromMap(flexionMap,valueInt);
	}

	public String getMedioKeyByValue(int valueInt) {

		return getKeyFromMap(medioMap,valueInt);
	}

	public String getPainPointKeyByValue(int valueInt) {

		return getKeyFromMap(painPointMap,valueInt);
	}

	public String getMotionRangeKeyByValue(int valueInt) {

		return getKeyFromMap(rngMotionMap,valueInt);
	}


	/**
	 * Returns the first label whose points equal valueInt in HashMap iteration order, which is
	 * unspecified, or null when nothing matches or the map is empty. Each comparison is logged.
	 */
	public String getKeyFromMap(Map<String, Integer> map, int valueInt){
		String result = null;
		Set<String> keyset = map.keySet();
		
		Log.d("TAG","inside get key from map size of keyset :"+keyset.size());

		for (String key : keyset) {

			int value = map.get(key);
			Log.d(TAG,"map vlaue "+value+" value_int "+valueInt);
			if (value == valueInt) {

				result = key;
				break;
			}

		}
		return result;
	}
	/**
	 * Writes into the caller's ContentValues and returns that same object, so other columns can be
	 * added around it. A null kss leaves values untouched. Extension lag is written as stored, not
	 * as its bucketed deduction.
	 */
	public static ContentValues toContentValues(KneeScore kss, ContentValues values) {

		if (kss != null) {

			values.put(ANTERIO, kss.getAnteroposteriorStability());
			values.put(ALIGNMENT, kss.getAlignment());
			values.put(EXTNSIONLAG, kss.getExtensionLag());
			values.put(FLEXION, kss.getFlexionContracture());
			values.put(MEDIO, kss.getMediolateralStability());
			values.put(RANGEOFMOTION, kss.getRangeOfMotion());
			values.put(PAINVSS, kss.getPainPoint());
			values.put(KSS_TOTAL, kss.getTotalScore());

		}
		return values;
	}

	/**
	 * The cursor must be on a row holding all eight columns named by the constants; the returned
	 * object has empty maps.
	 */
	public static KneeScore fromCursor(Cursor c) {

		KneeScore kss = new KneeScore();

		kss.alignment = c.getInt(c.getColumnIndex(ALIGNMENT));
		kss.anteroposteriorStability = c.getInt(c.getColumnIndex(ANTERIO));
		kss.extensionLag = c.getInt(c.getColumnIndex(EXTNSIONLAG));
		kss.flexionContracture = c.getInt(c.getColumnIndex(FLEXION));
		kss.mediolateralStability = c.getInt(c.getColumnIndex(MEDIO));
		kss.painPoint = c.getInt(c.getColumnIndex(PAINVSS));
		kss.rangeOfMotion = c.getInt(c.getColumnIndex(RANGEOFMOTION));
		kss.totalScore = c.getInt(c.getColumnIndex(KSS_TOTAL));

		return kss;
	}

	public static final Parcelable.Creator<KneeScore> CREATOR = new Creator<KneeScore>() {

		@Override
		public KneeScore createFromParcel(Parcel source) {

			return new KneeScore(source);
		}

		@Override
		public KneeScore[] newArray(int size) {

			return new KneeScore[size];
		}

	};

	@Override
	public int describeContents() {

		return 0;

	}

	/**
	 * This order defines the Parcel layout that the Parcel constructor reads.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(painPoint);
		dest.writeInt(rangeOfMotion);
		dest.writeInt(anteroposteriorStability);
		dest.writeInt(mediolateralStability);
		dest.writeInt(flexionContracture);
		dest.writeInt(extensionLag);
		dest.writeInt(alignment);
		dest.writeInt(totalScore);
	}
}
