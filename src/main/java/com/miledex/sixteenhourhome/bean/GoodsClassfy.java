/*
 * Category entry that fastjson fills through its setters and that can travel inside an Intent as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, id, name, image url, then selected as one byte, or values arrive shifted into the wrong
 * fields; CREATOR is what the platform uses to rebuild instances.
 */
package com.miledex.sixteenhourhome.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商品分类（category/listByParentId 的 categoryList 条目，fastjson 解析）；
 * 可放进 Intent 传给商品分类页，selected 也一起传。
 */
public class GoodsClassfy implements Parcelable {

    private int categoryId;
    private String categoryName;
    private String categoryImageUrl;
    private boolean selected;

    public GoodsClassfy() {
    }

    protected GoodsClassfy(Parcel in) {
        categoryId = in.readInt();
        categoryName = in.readString();
        categoryImageUrl = in.readString();
        // The write side stores 1 or 0, and any non-zero byte reads back as true.
        selected = in.readByte() != 0;
    }

    public static final Creator<GoodsClassfy> CREATOR = new Creator<GoodsClassfy>() {
        @Override
        public GoodsClassfy createFromParcel(Parcel in) {
            return new GoodsClassfy(in);
        }

        @Override
        public GoodsClassfy[] newArray(int size) {
            return new GoodsClassfy[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so there are no special contents to
        // flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(categoryId);
        dest.writeString(categoryName);
        dest.writeString(categoryImageUrl);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryImageUrl() {
        return categoryImageUrl;
    }

    public void setCategoryImageUrl(String categoryImageUrl) {
        this.categoryImageUrl = categoryImageUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
