/*
 * Holds a group of VK messages together with a display caption, and passes them between Android
 * components as a Parcelable. The caption is set either from a community name through
 * withCommunity or from a list of users through withUsers; both return the same object, so they
 * can be chained onto a constructor. writeToParcel and the Parcel constructor must handle the
 * caption first and the message list second, in that order.
 */
package ru.belmevio.model.persistant;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.sdk.api.model.VKApiCommunity;
import com.vk.sdk.api.model.VKApiMessage;
import com.vk.sdk.api.model.VKApiUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Forward implements Parcelable {
	private String text;
	private ArrayList<VKApiMessage> messages = new ArrayList<>();

	public Forward() {
	}

	/**
	 * Used by CREATOR; it replaces the default empty list with the list read back from the parcel.
	 */
	public Forward(Parcel in) {
		text = in.readString();
		messages = in.readArrayList(VKApiMessage.class.getClassLoader());
	}

	public Forward(List<VKApiMessage> messages) {
		// Copies the elements into the field's own list, so later changes to the passed list do
		// not affect this object.
		this.messages.addAll(messages);
	}

	public Forward(VKApiMessage... messages) {
		this(Arrays.asList(messages));
	}

	public String getText() {
		return text;
	}

	public Forward withCommunity(VKApiCommunity community) {
		text = community.name;
		return this;
	}

	/**
	 * Joins each user's first and last name with ", ", so two users give "A B, C D"; a null or
	 * empty list gives "..." instead.
	 */
	public Forward withUsers(List<VKApiUser> users) {
		text = "";
		if(users != null && users.size() > 0) {
			for(int i = 0; i < users.size(); i++) {
				if(i > 0){
					text += ", ";
				}
				text += users.get(i).first_name + " " + users.get(i).last_name;
			}
		} else {
			text = "...";
		}
		return this;
	}

	public ArrayList<VKApiMessage> getMessages() {
		return messages;
	}

	public int getMessageCount() {
		return messages.size();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(text);
		dest.writeArray(messages.toArray());
	}

	public static final Parcelable.Creator<Forward> CREATOR = new Parcelable.Creator<Forward>() {
		public Forward createFromParcel(Parcel in) {
			return new Forward(in);
		}

		public Forward[] newArray(int size) {
			return new Forward[size];
		}
	};
}
