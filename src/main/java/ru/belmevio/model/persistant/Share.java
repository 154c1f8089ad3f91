/*
 * Carries content handed to the app for sharing, either text, one Uri or a list of Uris, across
 * component boundaries as a Parcelable. Each constructor sets type to 1, 2 or 3 and fills only the
 * matching field, leaving the others null, so callers should check getType before choosing a
 * getter. The parcel holds the type int first and then only the payload for that type.
 */
package ru.belmevio.model.persistant;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Share implements Parcelable {
	private String text = null;
	private Uri uri = null;
	private ArrayList<Uri> uris = null;

	// 1 - text, 2 - single uri, 3 - list of uris
	private final int type;

	public Share(String text) {
		type = 1;
		this.text = text;
	}

	public Share(Uri data) {
		type = 2;
		this.uri = data;
	}

	public Share(ArrayList<Uri> dataArray) {
		type = 3;
		this.uris = dataArray;
	}

	/**
	 * Reads the type first to learn which single payload follows; a type outside 1 to 3 reads
	 * nothing more and leaves every payload null.
	 */
	public Share(Parcel in) {
		type = in.readInt();
		switch (type) {
			case 1:
				text = in.readString();
				break;
			case 2:
				uri = in.readParcelable(Uri.class.getClassLoader());
				break;
			case 3:
				uris = in.readArrayList(Uri.class.getClassLoader());
				break;
		}
	}

	public int getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	public Uri getUri() {
		return uri;
	}

	public ArrayList<Uri> getUris() {
		return uris;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written before the payload so the Parcel constructor can decide how to read the rest.
		dest.writeInt(type);

		switch(type) {
			case 1:
				dest.writeString(text);
				break;
			case 2:
				dest.writeParcelable(uri, flags);
				break;
			case 3:
				dest.writeArray(uris.toArray());
				break;
		}

	}

	public static final Parcelable.Creator<Share> CREATOR = new Parcelable.Creator<Share>() {
		public Share createFromParcel(Parcel in) {
			return new Share(in);
		}

		public Share[] newArray(int size) {
			return new Share[size];
		}
	};

}
