/*
 * Holds one functional score made of three parts, walking distance, stair climbing and walking
 * support, plus their sum. The Context constructor builds a label-to-points map for each part from
 * string-array resources. The String setters turn a chosen label into points, and the getKeyFor
 * methods turn stored points back into a label. calculateTotalScore adds the parts into
 * totalScore, which is saved with toContentValues, read back with fromCursor, or passed on as a
 * Parcelable. Only the Context constructor fills the maps, so objects built any other way cannot
 * convert labels.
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

public class FunctionalScoring implements Parcelable {

	public static final String TAG = FunctionalScoring.class.getSimpleName();

	public static final String C_WALKING_DISTANCE = "WalkingDistance";
	public static final String C_STAIRS_CLIMBING = "StairsClimbing";
	public static final String C_WALKING_SUPPORT = "WalkingSupport";
	public static final String C_FSS_TOTAL = "FssTotal";

	private int walkingDistance;
	private int stairsClimbing;
	private int walkingSupport;
	private int totalScore;

	private Context context;
	private Map<String, Integer> walkDstMap = new HashMap<String, Integer>();
	private Map<String, Integer> strsClmbMap = new HashMap<String, Integer>();
	private Map<String, Integer> walkSprtMap = new HashMap<String, Integer>();

	public Map<String, Integer> getWalkDstMap() {
		return walkDstMap;
	}

	public void setWalkDstMap(Map<String, Integer> walkDstMap) {
		this.walkDstMap = walkDstMap;
	}

	public Map<String, Integer> getStrsClmbMap() {
		return strsClmbMap;
	}

	public void setStrsClmbMap(Map<String, Integer> strsClmbMap) {
		this.strsClmbMap = strsClmbMap;
	}

	public Map<String, Integer> getWalkSprtMap() {
		return walkSprtMap;
	}

	public void setWalkSprtMap(Map<String, Integer> walkSprtMap) {
		this.walkSprtMap = walkSprtMap;
	}

	public FunctionalScoring() {

	}

	public FunctionalScoring(Context context) {
		this.context = context;
		// Points are bound to array positions, so reordering a resource array changes which label
		// gets which points. Each array needs at least as many entries as are read here (five,
		// five and four), or ArrayIndexOutOfBoundsException is thrown.
		String[] walkDstArr = context.getResources().getStringArray(R.array.walking_dist_values);
		walkDstMap.put(walkDstArr[0], 50);
		walkDstMap.put(walkDstArr[1], 40);
		walkDstMap.put(walkDstArr[2], 30);
		walkDstMap.put(walkDstArr[3], 10);
		walkDstMap.put(walkDstArr[4], 0);

		String[] strsClmArr = context.getResources().getStringArray(R.array.Stairs_clm_values);
		strsClmbMap.put(strsClmArr[0], 50);
		strsClmbMap.put(strsClmArr[1], 40);
		strsClmbMap.put(strsClmArr[2], 30);
		strsClmbMap.put(strsClmArr[3], 15);
		strsClmbMap.put(strsClmArr[4], 0);

		// Walking support only deducts points, so the total ranges from -20 (0 + 0 - 20) to 100
		// (50 + 50 + 0).
		String[] walkSprtArr = context.getResources().getStringArray(R.array.walk_values);
		walkSprtMap.put(walkSprtArr[0], 0);
		walkSprtMap.put(walkSprtArr[1], -5);
		walkSprtMap.put(walkSprtArr[2], -10);
		walkSprtMap.put(walkSprtArr[3], -20);
	}

	/**
	 * Reads the four ints in the order writeToParcel writes them; the maps stay empty.
	 */
	public FunctionalScoring(Parcel source) {
		walkingDistance = source.readInt();
		stairsClimbing = source.readInt();
		walkingSupport = source.readInt();
		totalScore = source.readInt();
	}

	public int getWalkingDistance() {
		return walkingDistance;
	}

	public void setWalkingDistance(int walkingDistance) {
		this.walkingDistance = walkingDistance;
	}

	public void setWalkingDistance(String walkingDistance) {
		// The label must be a key of the map. Otherwise get returns null and unboxing it throws
		// NullPointerException, which also happens whenever the maps are empty.
		this.walkingDistance = walkDstMap.get(walkingDistance);
	}

	public int getStairsClimbing() {
		return stairsClimbing;
	}

	public void setStairsClimbing(int stairsClimbing) {
		this.stairsClimbing = stairsClimbing;
	}

	public void setStairsClimbing(String stairsClimbing) {
		this.stairsClimbing = strsClmbMap.get(stairsClimbing);
	}

	public int getWalkingSupport() {
		return walkingSupport;
	}

	public void setWalkingSupport(int walkingSupport) {
		this.walkingSupport = walkingSupport;
	}

	public void setWalkingSupport(String walkingSupport) {
		this.walkingSupport = walkSprtMap.get(walkingSupport);
	}

	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}

	public int getTotalScore() {
		return this.totalScore;
	}

	public void calculateTotalScore() {
		// Plain sum: 40 for distance, 30 for stairs and -5 for support give 65. Call it after the
		// three parts are set, since the setters do not update the total.
		this.totalScore = this.walkingDistance + this.stairsClimbing + this.walkingSupport;
		Log.d("KRA", "total :: " + this.totalScore);
	}

	public String getKeyForWalkingSupportValue(int valueInt) {
		return getKeyFromMap(walkSprtMap, valueInt);

	}

	public String getKeyForWalkingDistValue(int valueInt) {

		return getKeyFromMap(walkDstMap, valueInt);
	}

	public String getKeyForStairsClimb(int valueInt) {

		return getKeyFromMap(strsClmbMap, valueInt);
	}

	/**
	 * Linear scan that returns the first label whose points equal valueInt, or null when none
	 * match or the map is empty. HashMap order is unspecified, so if two labels share points
	 * either may be returned.
	 */
	public String getKeyFromMap(Map<String, Integer> map, int valueInt){
		String result = null;
		Set<String> keyset = map.keySet();

		for (String key : keyset) {

			int value = map.get(key);

			if (value == valueInt) {

				result = key;
				break;
			}

		}
		return result;
	}
	/**
	 * The column keys are the C_ constants, which fromCursor reads back by name; the total stored
	 * is whatever was last set or calculated.
	 */
	public static ContentValues toContentValues(FunctionalScoring fss) {
		ContentValues values = new ContentValues();
		values.put(C_STAIRS_CLIMBING, fss.getStairsClimbing());
		values.put(C_WALKING_DISTANCE, fss.getWalkingDistance());
		values.put(C_WALKING_SUPPORT, fss.getWalkingSupport());
		values.put(C_FSS_TOTAL, fss.getTotalScore());
		return values;
	}

	/**
	 * getColumnIndex returns -1 for a missing column, so the cursor must be on a row that holds
	 * all four columns.
	 */
	public static FunctionalScoring fromCursor(Cursor cursor) {
		FunctionalScoring fss = new FunctionalScoring();
		fss.stairsClimbing = cursor.getInt(cursor.getColumnIndex(C_STAIRS_CLIMBING));
		fss.walkingDistance = cursor.getInt(cursor.getColumnIndex(C_WALKING_DISTANCE));
		fss.walkingSupport = cursor.getInt(cursor.getColumnIndex(C_WALKING_SUPPORT));
		fss.totalScore = cursor.getInt(cursor.getColumnIndex(C_FSS_TOTAL));
		return fss;
	}

	public static final Parcelable.Creator<FunctionalScoring> CREATOR = new Creator<FunctionalScoring>() {

		@Override
		public FunctionalScoring createFromParcel(Parcel source) {
			return new FunctionalScoring(source);
		}

		@Override
		public FunctionalScoring[] newArray(int size) {
			return new FunctionalScoring[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This field order is the Parcel layout that the Parcel constructor reads back.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(walkingDistance);
		dest.writeInt(stairsClimbing);
		dest.writeInt(walkingSupport);
		dest.writeInt(totalScore);
	}
}
