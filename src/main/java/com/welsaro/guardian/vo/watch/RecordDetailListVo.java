/*
 * Carries one detail row of a test record between Android components as a Parcelable.
 * writeToParcel writes the five fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. Adding or reordering a field means changing
 * both sides together. The setters allow fields to be changed after the object has been rebuilt.
 */
package com.welsaro.guardian.vo.watch;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordDetailListVo implements Parcelable {
    private int itemType;
    private int itemNo;
    private String testNo;// 编码
    private String testName;// 名称
    private int testValue;// 检测值

    /**
     * The only constructor, so code outside this package and its subclasses obtains instances
     * through CREATOR. The reads must match the write order exactly, or values land in the wrong
     * fields.
     */
    protected RecordDetailListVo (Parcel in) {
        itemType = in.readInt();
        itemNo = in.readInt();
        testNo = in.readString();
        testName = in.readString();
        testValue = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.itemType);
        dest.writeInt(this.itemNo);
        dest.writeString(this.testNo);
        dest.writeString(this.testName);
        dest.writeInt(this.testValue);
    }

    /**
     * Returns 0 because none of the written fields are file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecordDetailListVo> CREATOR = new Creator<RecordDetailListVo>() {
        @Override
        public RecordDetailListVo createFromParcel(Parcel in) {
            return new RecordDetailListVo(in);
        }

        @Override
        public RecordDetailListVo[] newArray(int size) {
            return new RecordDetailListVo[size];
        }
    };

    public int getItemNo() {
        return itemNo;
    }

    public void setItemNo(int itemNo) {
        this.itemNo = itemNo;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getTestNo() {
        return testNo;
    }

    public void setTestNo(String testNo) {
        this.testNo = testNo;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public int getTestValue() {
        return testValue;
    }

    public void setTestValue(int testValue) {
        this.testValue = testValue;
    }
}
