// Stand-in for Google Drive's DriveId: names a Drive file by its resource id.
package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

public class DriveId implements Parcelable {
    private final String resourceId;

    public DriveId(String resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    public String toString() {
        return "DriveId:" + resourceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(resourceId);
    }

    public static final Parcelable.Creator<DriveId> CREATOR = new Parcelable.Creator<DriveId>() {
        @Override
        public DriveId createFromParcel(Parcel in) {
            return new DriveId(in.readString());
        }

        @Override
        public DriveId[] newArray(int size) {
            return new DriveId[size];
        }
    };
}
