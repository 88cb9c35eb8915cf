/*
 * Holds one job-list item as strings and lets it pass between Android components as a Parcelable.
 * writeToParcel flattens twelve string fields in a fixed order. readFromParcel reads them back in
 * that same order and is called from the Parcel constructor that CREATOR uses. The getters and
 * setters give plain access for code that builds or shows items; values are never parsed or
 * checked, so any field may be null.
 */
package com.rennolin.tog_milestone.JobList;

import android.os.Parcel;
import android.os.Parcelable;

public class Child implements Parcelable {
    private String productLocCode;
    private String productJobTripID;
    private String productName;
    private String Coils_type;
    private String productCode;
    private String productQtySku;
    private String productQtyUOM;
    private String productLotNo;
    private String productLineNo;
    /**
     * Quantity and weights are kept as text, exactly as given to their setters.
     */
    private String Order_qty,Net_weight,Gross_weight;

    /**
     * Reads must follow writeToParcel field by field, because a Parcel stores values by position,
     * not by name; swapping two reads here would, for example, put Order_qty into Coils_type. The
     * parcel order starts with Coils_type and the three quantity fields, which is not the
     * declaration order.
     */
    public void readFromParcel(Parcel in) {

        Coils_type = in.readString();
        Order_qty = in.readString();
        Net_weight =in.readString();
        Gross_weight=in.readString();
        productName = in.readString();
        productCode = in.readString();
        productQtySku = in.readString();
        productQtyUOM = in.readString();
        productLotNo = in.readString();
        productLineNo = in.readString();
        productLocCode = in.readString();
        productJobTripID = in.readString();
    }

    @Override
    public int describeContents() {
        // Returning 0 means no special objects such as file descriptors are written into the
        // parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(Coils_type);
        dest.writeString(Order_qty);
        dest.writeString(Net_weight);
        dest.writeString(Gross_weight);
        dest.writeString(productName);
        dest.writeString(productCode);
        dest.writeString(productQtySku);
        dest.writeString(productQtyUOM);
        dest.writeString(productLotNo);
        dest.writeString(productLineNo);
        dest.writeString(productLocCode);
        dest.writeString(productJobTripID);
    }

    /**
     * Creates an empty item for code that fills it through the setters; all fields start as null.
     */
    public Child() {

    }

    /**
     * CREATOR uses this to rebuild an item from a parcel written by writeToParcel.
     */
    public Child(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Android finds this static field by the name CREATOR when unparcelling Child objects,
     * including those inside arrays and lists.
     */
    public static final Parcelable.Creator<Child> CREATOR = new Parcelable.Creator<Child>() {
        public Child createFromParcel(Parcel in) {
            return new Child(in);
        }

        public Child[] newArray(int size) {

            // Every slot of the returned array starts as null.
            return new Child[size];
        }

    };

    public String getProductLocCode() {
        return productLocCode;
    }

    public String getProductJobTripID() {
        return productJobTripID;
    }

    public String getProductName() {
        return productName;
    }

    public String getCoils_type() {
        return Coils_type;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductQtySku() {
        return productQtySku;
    }

    public String getProductQtyUOM() {
        return productQtyUOM;
    }

    public String getProductLotNo() {
        return productLotNo;
    }

    public String getProductLineNo() {
        return productLineNo;
    }

    public void setProductCode(String productCode) {

        this.productCode = productCode;
    }

    public void setProductQtySku(String productQtySku) {
        this.productQtySku = productQtySku;
    }

    public void setProductQtyUOM(String productQtyUOM) {
        this.productQtyUOM = productQtyUOM;
    }

    public void setProductLotNo(String productLotNo) {
        this.productLotNo = productLotNo;
    }

    public void setProductLineNo(String productLineNo) {
        this.productLineNo = productLineNo;
    }

    public void setProductLocCode(String productLocCode) {
        this.productLocCode = productLocCode;
    }

    public void setProductJobTripID(String productJobTripID) {
        this.productJobTripID = productJobTripID;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setCoils_type(String Coils_type) {
        this.Coils_type = Coils_type;
    }
    public String getOrder_qty() {
        return Order_qty;
    }
    public String getNet_weight() {
        return Net_weight;
    }

    public String getGross_weight() {
        return Gross_weight;
    }


    public void setGross_weight(String Gross_weight) {
        this.Gross_weight = Gross_weight;
    }

    public void setNet_weight(String Net_weight) {
        this.Net_weight = Net_weight;
    }

    public void setOrder_qty(String Order_qty) {
        this.Order_qty = Order_qty;
    }
}
