/*
 * Holds the reply for one order's detail: a result code, a message and a nested order record that
 * carries a coupon and a list of order items. All three classes implement Parcelable, so the whole
 * tree can be flattened into an Android Parcel and rebuilt from it. Each class's Parcel
 * constructor reads its fields in exactly the order its writeToParcel writes them. The outer
 * writer reaches the nested writers through writeParcelable and writeTypedList. Every scalar
 * value, amounts included, is a String, and the classes hold no logic beyond copying fields.
 */
package com.zalletra.talkpicture.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The only constructor takes a Parcel and no no-argument constructor is declared, so a plain new
 * without a Parcel does not compile.
 */
public class ResDingdanDetailBean implements Parcelable {

    /**
     * Nested order record; null unless set, or unless it was read from a Parcel that held one.
     */
    private DataBean data;
    private String returnCode;
    private String returnMsg;

    /**
     * Reads returnCode, returnMsg, then data, matching writeToParcel; reordering one side without
     * the other shifts every later value into the wrong field.
     */
    public ResDingdanDetailBean(Parcel in) {
        returnCode = in.readString();
        returnMsg = in.readString();
        // The DataBean class loader lets readParcelable resolve the class name that
        // writeParcelable stored; a data written as null comes back as null.
        data = in.readParcelable(DataBean.class.getClassLoader());
    }


    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }


    @Override
    public int describeContents() {
        // Zero because none of the fields carry file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(returnCode);
        parcel.writeString(returnMsg);
        // The flags argument is passed on unchanged; writeParcelable stores DataBean's class name
        // ahead of its fields, which is what readParcelable in the constructor consumes.
        parcel.writeParcelable(data, i);
    }

    /**
     * createFromParcel delegates to the Parcel constructor, so the field order is defined in one
     * place on the reading side.
     */
    public static final Creator<ResDingdanDetailBean> CREATOR = new Creator<ResDingdanDetailBean>() {
        @Override
        public ResDingdanDetailBean createFromParcel(Parcel in) {
            return new ResDingdanDetailBean(in);
        }

        @Override
        public ResDingdanDetailBean[] newArray(int size) {
            // Returns an array of the requested length with every slot null.
            return new ResDingdanDetailBean[size];
        }
    };

    /**
     * Order record with eighteen String fields, a typed list of ResOrderItemBean and a
     * CouponMapBean, all carried through the Parcel in a fixed sequence.
     */
    public static class DataBean implements Parcelable  {
        private String jobIndex;
        private String activityType;
        private String orderState;
        private String contactPhone;
        private String channelId;
        private String memberStandardId;
        private String orderSn;
        private String productCourseHoursId;
        private String productType;
        private String productId;
        private String orderAmount;
        private String courseGradeGroup;
        private String courseTalkHours;
        private String memberStandardName;
        private String memberId;
        private String createDate;
        private String productName;
        private String showImageUrl;
        /**
         * Declared before orderItemList, yet the Parcel holds the list first and the coupon last;
         * parcel order comes from the constructor and writeToParcel, not from field order.
         */
        private CouponMapBean couponMap;
        private List<ResOrderItemBean> orderItemList;

        public String getJobIndex() {
            return jobIndex;
        }

        public void setJobIndex(String jobIndex) {
            this.jobIndex = jobIndex;
        }

        public String getActivityType() {
            return activityType;
        }

        public void setActivityType(String activityType) {
            this.activityType = activityType;
        }

        /**
         * Protected, so code outside this package and its subclasses builds instances through
         * CREATOR. Reads the eighteen strings from jobIndex to showImageUrl in the same sequence
         * writeToParcel uses; a new field must be added at the same position in both methods.
         */
        protected DataBean(Parcel in) {
            jobIndex = in.readString();
            activityType = in.readString();
            orderState = in.readString();
            contactPhone = in.readString();
            channelId = in.readString();
            memberStandardId = in.readString();
            orderSn = in.readString();
            productCourseHoursId = in.readString();
            productType = in.readString();
            productId = in.readString();
            orderAmount = in.readString();
            courseGradeGroup = in.readString();
            courseTalkHours = in.readString();
            memberStandardName = in.readString();
            memberId = in.readString();
            createDate = in.readString();
            productName = in.readString();
            showImageUrl = in.readString();
            // Reads the count written by writeTypedList and rebuilds each element with
            // ResOrderItemBean.CREATOR; a null list, written as count -1, comes back null, and an
            // empty list comes back empty.
            orderItemList = in.createTypedArrayList(ResOrderItemBean.CREATOR);
            // Read after the list because writeToParcel writes it after the list; a null coupon
            // reads back as null.
            couponMap = in.readParcelable(CouponMapBean.class.getClassLoader());
        }


        public String getOrderState() {
            return orderState;
        }

        public void setOrderState(String orderState) {
            this.orderState = orderState;
        }

        public String getContactPhone() {
            return contactPhone;
        }

        public void setContactPhone(String contactPhone) {
            this.contactPhone = contactPhone;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getMemberStandardId() {
            return memberStandardId;
        }

        public void setMemberStandardId(String memberStandardId) {
            this.memberStandardId = memberStandardId;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public void setOrderSn(String orderSn) {
            this.orderSn = orderSn;
        }

        public String getProductCourseHoursId() {
            return productCourseHoursId;
        }

        public void setProductCourseHoursId(String productCourseHoursId) {
            this.productCourseHoursId = productCourseHoursId;
        }

        public String getProductType() {
            return productType;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(String orderAmount) {
            this.orderAmount = orderAmount;
        }

        public String getCourseGradeGroup() {
            return courseGradeGroup;
        }

        public void setCourseGradeGroup(String courseGradeGroup) {
            this.courseGradeGroup = courseGradeGroup;
        }

        public String getCourseTalkHours() {
            return courseTalkHours;
        }

        public void setCourseTalkHours(String courseTalkHours) {
            this.courseTalkHours = courseTalkHours;
        }

        public String getMemberStandardName() {
            return memberStandardName;
        }

        public void setMemberStandardName(String memberStandardName) {
            this.memberStandardName = memberStandardName;
        }

        public String getMemberId() {
            return memberId;
        }

        public void setMemberId(String memberId) {
            this.memberId = memberId;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getShowImageUrl() {
            return showImageUrl;
        }

        public void setShowImageUrl(String showImageUrl) {
            this.showImageUrl = showImageUrl;
        }

        /**
         * Returns the stored list itself, so changes made through it alter this bean.
         */
        public List<ResOrderItemBean> getOrderItemList() {
            return orderItemList;
        }

        public void setOrderItemList(List<ResOrderItemBean> orderItemList) {
            this.orderItemList = orderItemList;
        }

        public CouponMapBean getCouponMap() {
            return couponMap;
        }

        public void setCouponMap(CouponMapBean couponMap) {
            this.couponMap = couponMap;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Same order as the Parcel constructor: these eighteen strings, then the item list,
            // then the coupon.
            parcel.writeString(jobIndex);
            parcel.writeString(activityType);
            parcel.writeString(orderState);
            parcel.writeString(contactPhone);
            parcel.writeString(channelId);
            parcel.writeString(memberStandardId);
            parcel.writeString(orderSn);
            parcel.writeString(productCourseHoursId);
            parcel.writeString(productType);
            parcel.writeString(productId);
            parcel.writeString(orderAmount);
            parcel.writeString(courseGradeGroup);
            parcel.writeString(courseTalkHours);
            parcel.writeString(memberStandardName);
            parcel.writeString(memberId);
            parcel.writeString(createDate);
            parcel.writeString(productName);
            parcel.writeString(showImageUrl);
            // Writes the size, then each item through its own writeToParcel, without class names;
            // the reader must therefore know the element type, which is why it passes
            // ResOrderItemBean.CREATOR.
            parcel.writeTypedList(orderItemList);
            // Forwards the flags and stores the coupon's class name so readParcelable can locate
            // its creator.
            parcel.writeParcelable(couponMap, i);
        }


        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }

    /**
     * Coupon attached to the order: four String fields parcelled in the order couponAmount,
     * couponSn, total, couponName.
     */
    public static class CouponMapBean implements Parcelable {
        /**
         * couponAmount and total are text, so arithmetic on them needs parsing first; no
         * validation is done here.
         */
        private String couponAmount;
        private String couponSn;
        private String total;
        private String couponName;

        /**
         * Reads the four strings in the order writeToParcel writes them; both methods must change
         * together.
         */
        protected CouponMapBean(Parcel in) {
            couponAmount = in.readString();
            couponSn = in.readString();
            total = in.readString();
            couponName = in.readString();
        }

        public String getCouponAmount() {
            return couponAmount;
        }

        public void setCouponAmount(String couponAmount) {
            this.couponAmount = couponAmount;
        }

        public String getCouponSn() {
            return couponSn;
        }

        public void setCouponSn(String couponSn) {
            this.couponSn = couponSn;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getCouponName() {
            return couponName;
        }

        public void setCouponName(String couponName) {
            this.couponName = couponName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(couponAmount);
            parcel.writeString(couponSn);
            parcel.writeString(total);
            parcel.writeString(couponName);
        }

        /**
         * Used by readParcelable in DataBean's constructor to rebuild the coupon.
         */
        public static final Creator<CouponMapBean> CREATOR = new Creator<CouponMapBean>() {
            @Override
            public CouponMapBean createFromParcel(Parcel in) {
                return new CouponMapBean(in);
            }

            @Override
            public CouponMapBean[] newArray(int size) {
                return new CouponMapBean[size];
            }
        };
    }


}
