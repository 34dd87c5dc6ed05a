package com.obrenex.Setter_Getter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One deal of a vendor: Id is the deal id, Name its title. IsLike holds the text the server
 * sent. Parcelable because the list is handed to the QR screen in an Intent.
 */
public class offer implements Parcelable {

    private String Id, Name, DealCode, IsLike;

    public offer(String id, String name, String dealCode, String isLike) {
        Id = id;
        Name = name;
        DealCode = dealCode;
        IsLike = isLike;
    }

    private offer(Parcel in) {
        Id = in.readString();
        Name = in.readString();
        DealCode = in.readString();
        IsLike = in.readString();
    }

    public static final Creator<offer> CREATOR = new Creator<offer>() {
        @Override
        public offer createFromParcel(Parcel in) {
            return new offer(in);
        }

        @Override
        public offer[] newArray(int size) {
            return new offer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Id);
        dest.writeString(Name);
        dest.writeString(DealCode);
        dest.writeString(IsLike);
    }

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getDealCode() {
        return DealCode;
    }

    public String getIsLike() {
        return IsLike;
    }
}
