/*
 * Stores one saved label draft: canvas and paper settings, target device, preview image, save
 * time, category, template flags and a list of LabelDraftViewAttrsTable entries. Every field is
 * public and also has a getter and a setter. The draft travels as a Parcelable. writeToParcel
 * writes eighteen values in a fixed order. Both the Parcel constructor used by CREATOR and
 * readFromParcel, which refills an existing instance, read those values back in exactly that
 * order, so these three methods form one format that must change together.
 */
package com.pritarel.labeltec.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LabelDraftInfoTable implements Parcelable {

    /**
     * Boxed so it may be null. writeValue and readValue carry a null through the parcel, which
     * writeLong could not do.
     */
    public Long id;
    /**
     * 标签名
     */
    public String name;
    /**
     * 标签类型 1：文本 2：序列号 3：多张相同标签 4：矩形框 5：椭圆形 6: 条形码 7：二维码 8：Excel
     */
    public int type;
    /**
     * 纸张类型 纸张形状：0：矩形；1：圆形；2：异形 type =1文本模版时有此选项
     */
    public int shape;
    /**
     * 圆形标签直径 单位像素
     */
    public int paperDiameter;
    /**
     * 打印设备mac
     */
    public String device;
    /**
     * 纸张宽度
     */
    public int width;
    /**
     * 纸张高度
     */
    public int height;
    /**
     * 纸张类型 0：连续标签纸；1：间隙标签纸；2：固定ID纸张
     */
    public int paperType;
    /**
     * 旋转角度 0：竖向 90：横向
     */
    public int rotate;
    /**
     * 模版预览图
     */
    public String img;
    /**
     * 保存时间
     */
    public long time;

    /**
     * 模版种类 “”：自制   "classification":非自制
     */
    public String category;

    /**
     * 是否是商品sn码画布
     */
    public boolean isSNView;

    /**
     * 间隙vson纸是否开启圆角补偿
     */
    public boolean keepCorner;

    /**
     * 纯背景模板背景名称
     */
    public String templateBgName;

    /**
     * 间隙vson纸间距补偿,单位mm
     */
    public int paperGapInterval;

    /**
     * Written with writeList, so its elements must be values Parcel can write. After either read
     * path it is a freshly created list, never null and never the instance that was written.
     */
    public ArrayList<LabelDraftViewAttrsTable> attrsTableList;

    public LabelDraftInfoTable() {

    }

    /**
     * The argument order here (device before width, paperType before shape, paperGapInterval
     * before rotate) differs from the parcel order, so match values by name, not by position.
     */
    public LabelDraftInfoTable(Long id, String name, int type, String device, int width, int height, int paperType, int shape, int paperDiameter,int paperGapInterval, int rotate, String img, long time,boolean isSNView,boolean keepCorner,String templateBgName, String category, ArrayList<LabelDraftViewAttrsTable> attrsTableList) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.device = device;
        this.width = width;
        this.height = height;
        this.paperType = paperType;
        this.shape = shape;
        this.paperDiameter = paperDiameter;
        this.paperGapInterval = paperGapInterval;
        this.rotate = rotate;
        this.img = img;
        this.time = time;
        this.isSNView = isSNView;
        this.keepCorner = keepCorner;
        this.templateBgName =templateBgName;
        this.category = category;
        this.attrsTableList = attrsTableList;
    }


    /**
     * Leaves category and attrsTableList null, so getAttrsTableList returns null until
     * setAttrsTableList is called. An instance read from a parcel, by contrast, always gets a
     * list.
     */
    public LabelDraftInfoTable(Long id, String name, int type, String device,
                               int width, int height, int paperType, int shape, int paperDiameter,
                               int paperGapInterval, int rotate, String img, long time,
                               boolean isSNView, boolean keepCorner, String templateBgName) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.device = device;
        this.width = width;
        this.height = height;
        this.paperType = paperType;
        this.shape = shape;
        this.paperDiameter = paperDiameter;
        this.paperGapInterval = paperGapInterval;
        this.rotate = rotate;
        this.img = img;
        this.time = time;
        this.isSNView = isSNView;
        this.keepCorner = keepCorner;
        this.templateBgName = templateBgName;
    }

    public ArrayList<LabelDraftViewAttrsTable> getAttrsTableList() {
        return attrsTableList;
    }

    public String getCategory() {
        return category;
    }

    public String getDevice() {
        return device;
    }

    public int getHeight() {
        return height;
    }

    public Long getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    /**
     * getIsSNView and isSNView read the same field, and setIsSNView and setSNView both write it,
     * so either pair can be used.
     */
    public boolean getIsSNView() {
        return isSNView;
    }

    public boolean getKeepCorner() {
        return keepCorner;
    }

    public String getName() {
        return name;
    }

    public int getPaperDiameter() {
        return paperDiameter;
    }

    public int getPaperGapInterval() {
        return paperGapInterval;
    }

    public int getPaperType() {
        return paperType;
    }

    public int getRotate() {
        return rotate;
    }

    public int getShape() {
        return shape;
    }

    public String getTemplateBgName() {
        return templateBgName;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public boolean isSNView() {
        return isSNView;
    }

    public boolean isKeepCorner() {
        return keepCorner;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format. A new field must be written and read at the same
        // position here, in readFromParcel and in the Parcel constructor. Otherwise every later
        // value is read out of place, for example the bytes of an int read as part of a string.
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeInt(this.shape);
        dest.writeInt(this.paperDiameter);
        dest.writeString(this.device);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.paperType);
        dest.writeInt(this.rotate);
        dest.writeString(this.img);
        dest.writeLong(this.time);
        dest.writeString(this.category);
        dest.writeList(this.attrsTableList);
        // Each boolean goes out as one byte, 1 or 0, and both readers treat any nonzero byte as
        // true.
        dest.writeByte((byte) (this.isSNView ? 1 : 0));
        dest.writeByte((byte) (this.keepCorner ? 1 : 0));
        dest.writeString(this.templateBgName);
        dest.writeInt(this.paperGapInterval);
    }

    /**
     * Overwrites every field of this existing instance from a parcel that is positioned at the
     * start of a written draft. It repeats the Parcel constructor step for step, so a change to
     * one must be copied to the other.
     */
    public void readFromParcel(Parcel source) {
        this.id = (Long) source.readValue(Long.class.getClassLoader());
        this.name = source.readString();
        this.type = source.readInt();
        this.shape = source.readInt();
        this.paperDiameter = source.readInt();
        this.device = source.readString();
        this.width = source.readInt();
        this.height = source.readInt();
        this.paperType = source.readInt();
        this.rotate = source.readInt();
        this.img = source.readString();
        this.time = source.readLong();
        this.category = source.readString();
        // A new list is created before readList fills it, so any list this instance held before is
        // dropped, not cleared or reused.
        this.attrsTableList = new ArrayList<LabelDraftViewAttrsTable>();
        source.readList(this.attrsTableList, LabelDraftViewAttrsTable.class.getClassLoader());
        this.isSNView = source.readByte() != 0;
        this.keepCorner = source.readByte() != 0;
        this.templateBgName = source.readString();
        this.paperGapInterval = source.readInt();
    }

    /**
     * Used by CREATOR. Reads the values in the same sequence and with the same types that
     * writeToParcel wrote.
     */
    protected LabelDraftInfoTable(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.name = in.readString();
        this.type = in.readInt();
        this.shape = in.readInt();
        this.paperDiameter = in.readInt();
        this.device = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.paperType = in.readInt();
        this.rotate = in.readInt();
        this.img = in.readString();
        this.time = in.readLong();
        this.category = in.readString();
        this.attrsTableList = new ArrayList<LabelDraftViewAttrsTable>();
        in.readList(this.attrsTableList, LabelDraftViewAttrsTable.class.getClassLoader());
        this.isSNView = in.readByte() != 0;
        this.keepCorner = in.readByte() != 0;
        this.templateBgName = in.readString();
        this.paperGapInterval = in.readInt();
    }

    /**
     * createFromParcel delegates to the protected constructor, and newArray returns an array of
     * the requested size whose slots are all null.
     */
    public static final Parcelable.Creator<LabelDraftInfoTable> CREATOR = new Parcelable.Creator<LabelDraftInfoTable>() {
        @Override
        public LabelDraftInfoTable createFromParcel(Parcel source) {
            return new LabelDraftInfoTable(source);
        }

        @Override
        public LabelDraftInfoTable[] newArray(int size) {
            return new LabelDraftInfoTable[size];
        }
    };

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to that list show up
     * in this draft and in what it parcels.
     */
    public void setAttrsTableList(ArrayList<LabelDraftViewAttrsTable> attrsTableList) {
        this.attrsTableList = attrsTableList;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIsSNView(boolean isSNView) {
        this.isSNView = isSNView;
    }

    public void setKeepCorner(boolean keepCorner) {
        this.keepCorner = keepCorner;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaperDiameter(int paperDiameter) {
        this.paperDiameter = paperDiameter;
    }

    public void setPaperGapInterval(int paperGapInterval) {
        this.paperGapInterval = paperGapInterval;
    }

    public void setPaperType(int paperType) {
        this.paperType = paperType;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public void setSNView(boolean SNView) {
        isSNView = SNView;
    }

    public void setShape(int shape) {
        this.shape = shape;
    }

    public void setTemplateBgName(String templateBgName) {
        this.templateBgName = templateBgName;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
