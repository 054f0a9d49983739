/*
 * Pairs one view's attribute JSON with the id of the draft that owns it, and lets it travel
 * between components as a Parcelable. writeToParcel and the Parcel constructor handle id, draftId
 * and attrs in the same order, so both must change together or values land in the wrong field.
 */
package com.pritarel.labeltec.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One view of a saved label draft or template: attrs holds the view's LabelDraftViewAttrsBean as
 * JSON, draftId the id of its LabelDraftInfoTable.
 */
public class LabelDraftViewAttrsTable implements Parcelable {

    public Long id;
    public long draftId;
    public String attrs;

    public LabelDraftViewAttrsTable() {
    }

    public String getAttrs() {
        return attrs;
    }

    public void setAttrs(String attrs) {
        this.attrs = attrs;
    }

    public void setDraftId(long draftId) {
        this.draftId = draftId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used because id is a Long that can be null before the row is stored;
        // writeLong would unbox it and throw on null.
        dest.writeValue(this.id);
        dest.writeLong(this.draftId);
        dest.writeString(this.attrs);
    }

    protected LabelDraftViewAttrsTable(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.draftId = in.readLong();
        this.attrs = in.readString();
    }

    public static final Creator<LabelDraftViewAttrsTable> CREATOR = new Creator<LabelDraftViewAttrsTable>() {
        @Override
        public LabelDraftViewAttrsTable createFromParcel(Parcel source) {
            return new LabelDraftViewAttrsTable(source);
        }

        @Override
        public LabelDraftViewAttrsTable[] newArray(int size) {
            return new LabelDraftViewAttrsTable[size];
        }
    };
}
