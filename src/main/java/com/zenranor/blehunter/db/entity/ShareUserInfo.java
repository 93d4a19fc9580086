package com.zenranor.blehunter.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One user a nut is shared with. Stored in Nut's `article_shares` column as JSON through
 * ShareUserInfoConverter, and matched by id in Nut.removeShare.
 */
public class ShareUserInfo implements Parcelable {

    @SerializedName("id")
    public String id;

    public ShareUserInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
    }

    public ShareUserInfo(Parcel in) {
        this.id = in.readString();
    }

    public static final Creator<ShareUserInfo> CREATOR = new Creator<ShareUserInfo>() {
        @Override
        public ShareUserInfo createFromParcel(Parcel source) {
            return new ShareUserInfo(source);
        }

        @Override
        public ShareUserInfo[] newArray(int size) {
            return new ShareUserInfo[size];
        }
    };
}
