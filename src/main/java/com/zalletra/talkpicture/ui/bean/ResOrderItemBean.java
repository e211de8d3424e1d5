/*
 * Carries one item of an order as six String fields, made Parcelable so a list of them can travel
 * inside the order record. The Parcel constructor and writeToParcel share one field order,
 * courseStartDate first and productId last.
 */
package com.zalletra.talkpicture.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ResOrderItemBean implements Parcelable {

    private String courseStartDate;
    private String courseGradeGroup;
    private String courseCover;
    private String productName;
    private String productCourseHoursId;
    private String productId;

    /**
     * Protected; instances are built from a Parcel through CREATOR. Changing this read sequence
     * without the same change in writeToParcel shifts every later value.
     */
    protected ResOrderItemBean(Parcel in) {
        courseStartDate = in.readString();
        courseGradeGroup = in.readString();
        courseCover = in.readString();
        productName = in.readString();
        productCourseHoursId = in.readString();
        productId = in.readString();
    }

    public String getCourseStartDate() {
        return courseStartDate;
    }

    public void setCourseStartDate(String courseStartDate) {
        this.courseStartDate = courseStartDate;
    }

    public String getCourseGradeGroup() {
        return courseGradeGroup;
    }

    public void setCourseGradeGroup(String courseGradeGroup) {
        this.courseGradeGroup = courseGradeGroup;
    }

    public String getCourseCover() {
        return courseCover;
    }

    public void setCourseCover(String courseCover) {
        this.courseCover = courseCover;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductCourseHoursId() {
        return productCourseHoursId;
    }

    public void setProductCourseHoursId(String productCourseHoursId) {
        this.productCourseHoursId = productCourseHoursId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes no class name of its own; within writeTypedList the reader supplies CREATOR, so
        // only these six strings are stored per item.
        parcel.writeString(courseStartDate);
        parcel.writeString(courseGradeGroup);
        parcel.writeString(courseCover);
        parcel.writeString(productName);
        parcel.writeString(productCourseHoursId);
        parcel.writeString(productId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Passed to createTypedArrayList by the order record's Parcel constructor to rebuild each list
     * element.
     */
    public static final Creator<ResOrderItemBean> CREATOR = new Creator<ResOrderItemBean>() {
        @Override
        public ResOrderItemBean createFromParcel(Parcel in) {
            return new ResOrderItemBean(in);
        }

        @Override
        public ResOrderItemBean[] newArray(int size) {
            return new ResOrderItemBean[size];
        }
    };
}
