/*
 * Carries one received document between screens as a Parcelable. The constructor sets all seven
 * fields. writeToParcel writes the four strings and then the three longs, and the Parcel
 * constructor reads them back in that order. Only path can change after construction.
 */
package com.pritarel.labeltec.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A received document: its file path, the content URI it is read through where the path is not
 * readable (Android/data on Android 11+), title, MIME type, size and dates.
 */
public class VsonDocument implements Parcelable {
    private String path;
    /**
     * Kept as a String rather than a Uri, so writeString can carry it; null where the path itself
     * is readable.
     */
    private String qContentUri;
    private String title;
    private String mimeType;
    private long size;
    private long changeDate;
    /**
     * Parcelled with the others but has no getter here.
     */
    private long createDate;

    public VsonDocument(String path, String qContentUri, String title, String mimeType, long size, long changeDate, long createDate) {
        this.path = path;
        this.qContentUri = qContentUri;
        this.title = title;
        this.mimeType = mimeType;
        this.size = size;
        this.changeDate = changeDate;
        this.createDate = createDate;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getqContentUri() {
        return qContentUri;
    }

    public String getTitle() {
        return title;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getSize() {
        return size;
    }

    public long getChangeDate() {
        return changeDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in exactly this order, so a new field must go at the same
        // position in both methods.
        dest.writeString(path);
        dest.writeString(qContentUri);
        dest.writeString(title);
        dest.writeString(mimeType);
        dest.writeLong(size);
        dest.writeLong(changeDate);
        dest.writeLong(createDate);
    }

    protected VsonDocument(Parcel in) {
        path = in.readString();
        qContentUri = in.readString();
        title = in.readString();
        mimeType = in.readString();
        size = in.readLong();
        changeDate = in.readLong();
        createDate = in.readLong();
    }

    public static final Creator<VsonDocument> CREATOR = new Creator<VsonDocument>() {
        @Override
        public VsonDocument createFromParcel(Parcel source) {
            return new VsonDocument(source);
        }

        @Override
        public VsonDocument[] newArray(int size) {
            return new VsonDocument[size];
        }
    };
}
