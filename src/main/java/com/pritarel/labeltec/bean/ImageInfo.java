/*
 * Holds one media item: a local File and/or a URL string, a selection flag, an index label, a
 * category number and, through the longest constructor, duration, byte size and thumbnail path.
 * Instances come from a File, from a relative URL that gets a fixed prefix, or in bulk from a file
 * list. Equality and hashing look only at the file and the selection flag. toString emits a small
 * JSON-like object of URL and category. Only the file, the index label and the selection flag
 * travel through a Parcel.
 */
package com.pritarel.labeltec.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageInfo implements Parcelable {


    private static final long serialVersionUID = -3753345306395582567L;

    /**
     * Defaults to 1, and an instance rebuilt from a parcel is back at 1 because the category is
     * not written.
     */
    private int imgCategory = 1;

    private File imageFile;
    private String imgUrl;
    private String imageSize;
    private int duration;
    private long size;
    private String thumbPath;
    /**
     * Starts as an empty string rather than null, so getAddIndex returns "" until setAddIndex is
     * called.
     */
    private String addIndexStr = "";
    private boolean isSelected = false;

    /**
     * Prepends the fixed URL prefix to the given relative path, so "a/b.png" is stored as the
     * prefix followed by "a/b.png"; the File stays null.
     */
    public ImageInfo(String imgUrl, int imgCategory, String imageSize) {
        this.imgUrl = "http://cdn.example/" + imgUrl;
        this.imgCategory = imgCategory;
        this.imageSize = imageSize;
    }

    public ImageInfo(File file, String path, boolean isSelect) {
        this.imageFile = file;
        this.imgUrl = path;
        this.isSelected = isSelect;
    }

    public ImageInfo() {

    }

    /**
     * file must not be null, because its absolute path is read at once to fill imgUrl, with no
     * prefix added.
     */
    public ImageInfo(File file, boolean isSelect) {
        this.imageFile = file;
        this.isSelected = isSelect;
        this.imgUrl = imageFile.getAbsolutePath();
    }

    public ImageInfo(File file, boolean isSelect, int duration, long size,String thumbPath) {
        this.imageFile = file;
        this.isSelected = isSelect;
        this.duration = duration;
        this.size = size;
        this.thumbPath = thumbPath;
        this.imgUrl = imageFile.getAbsolutePath();
    }

    public int getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public String getAddIndex() {
        return addIndexStr;
    }


    /**
     * Returns null for a null list and an empty list for an empty one. Each item gets only its
     * File and an unselected flag, so its imgUrl stays null until toString fills it from the file.
     */
    public static ArrayList<ImageInfo> buildFromFileList(List<File> fileList) {
        if (fileList != null) {
            ArrayList<ImageInfo> list = new ArrayList<>();
            for (File f : fileList) {
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.imageFile = f;
                imageInfo.isSelected = false;
                list.add(imageInfo);
            }
            return list;
        }
        return null;

    }

    public File getImageFile() {
        return imageFile;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public String getImageSize() {
        return imageSize;
    }

    public void setImageSize(String imageSize) {
        this.imageSize = imageSize;
    }

    public int getImgCategory() {
        return imgCategory;
    }

    public void setAddIndex(String index) {
        this.addIndexStr = index;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setImgCategory(int imgCategory) {
        this.imgCategory = imgCategory;
    }

    /**
     * Always prepends the URL prefix, so it expects a relative path, whereas the File constructors
     * store local absolute paths without any prefix.
     */
    public void setImgUrl(String imgUrl) {
        this.imgUrl = "http://cdn.example/" + imgUrl;
    }

    public void setIsSelected(boolean selected) {
        this.isSelected = selected;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) return true;

        if (obj == null || getClass() != obj.getClass()) return false;

        ImageInfo info = (ImageInfo) obj;
        // Two items with the same file but different selection flags are unequal, so toggling the
        // flag changes equality as well as the hash.
        if (isSelected() != info.isSelected()) return false;

        return getImageFile() == null ? info.getImageFile() == null
                : getImageFile().equals(info.getImageFile());
    }

    @Override
    public int hashCode() {
        // A file hashing to 10 gives 311 when selected and 310 when not. An instance used as a
        // HashSet element or HashMap key should be removed before setIsSelected and re-added after
        // it, or lookups miss it.
        return (getImageFile() == null ? 0 : getImageFile().hashCode()) * 31 + (isSelected() ? 1 : 0);
    }

    @Override
    public String toString() {

        // Falls back to the file path, or to "" when there is no file, and stores that into
        // imgUrl, so calling toString can change what getImgUrl later returns.
        if (TextUtils.isEmpty(imgUrl)) {
            if (imageFile != null) {
                imgUrl = imageFile.getAbsolutePath();
            } else {
                imgUrl = "";
            }
        }

        // With file /a.jpg and the default category this yields
        // {"imgUrl":"/a.jpg","imgCategory":1}.
        return "{"
                .concat("\"imgUrl\":\"").concat(imgUrl).concat("\",")
                .concat("\"imgCategory\":")
                .concat(String.valueOf(imgCategory))
                .concat("}");

    }

    public String getThumbPath() {
        return thumbPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only file, index label and selection, in that order, which the Parcel constructor
        // reads back in the same order. URL, category, size, duration, thumbnail and imageSize are
        // all lost in transit.
        dest.writeSerializable(this.imageFile);
        dest.writeString(this.addIndexStr);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    protected ImageInfo(Parcel in) {
        this.imageFile = (File) in.readSerializable();
        this.addIndexStr = in.readString();
        this.isSelected = in.readByte() != 0;
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel source) {
            return new ImageInfo(source);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
