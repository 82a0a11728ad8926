/*
 * Holds the user's age and gender in a lazily loaded singleton backed by AdnetDatabase.
 * getInstance loads the instance from storage on the first call; after that it only replaces the
 * stored context. Each setter writes its field and then saves the whole object right away.
 */
package net.belvevo.belvevoAdnet.sdk;

import android.content.Context;

import net.belvevo.belvevoAdnet.db.AdnetDatabase;

/**
 * This class is singleton.
 * 
 */
public class BelvevoAdnetUserInfo {

	public static final int GENDER_MALE = 0;
	public static final int GENDER_FEMALE = 1;

	/**
	 * Default for both fields; the string getters turn any negative value into an empty string, so
	 * -1 prints as "".
	 */
	private static final int UNREACHABLE_VALUE = -1;

	private static final String TAG = "BelvevoAdnetUserInfo";

	private static BelvevoAdnetUserInfo mInstance;
	private static Context mContext;

	private int mAge = UNREACHABLE_VALUE;
	private int mGender = UNREACHABLE_VALUE;

	public static synchronized BelvevoAdnetUserInfo getInstance(
			final Context aContext) {
		// The context is replaced on every call, so save() uses the context passed most recently.
		mContext = aContext;

		// --- execute ---
		if (mInstance == null) {
			final AdnetDatabase storage = AdnetDatabase.open(mContext);
			try {
				mInstance = storage.loadUserInfo();
			} finally {
				// Closed in finally so the connection is released even when loading throws.
				storage.close();
			}
		}
		return mInstance;
	}

	private synchronized void save() {
		final AdnetDatabase storage = AdnetDatabase.open(mContext);
		try {
			storage.saveUserInfo(this);
		} finally {
			storage.close();
		}
	}

	public int getAge() {
		return mAge;
	}

	public String getAgeWithString() {
		return (getAge() >= 0 ? String.valueOf(getAge()) : "");
	}

	public int getGender() {
		return mGender;
	}

	public String getGenderWithString() {
		return (mGender >= 0 ? String.valueOf(this.mGender) : "");
	}

	public void setAge(final int aAge) {
		mAge = aAge;
		save();
	}

	public void setGender(final int aGender) {
		mGender = aGender;
		save();
	}

	/* (非 Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[gender:").append(mGender).append(";age:").append(mAge)
				.append(']');
		return sb.toString();
	}

}
