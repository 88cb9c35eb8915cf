/*
 * Groups a list of Child items under one named entry, along with a location, coordinates, a line
 * number, two address strings and several int status values. Everything is set and read through
 * plain accessors and nothing is computed or checked, so unset strings and the list stay null and
 * unset ints stay 0.
 */
package com.rennolin.tog_milestone.JobList;

import java.util.ArrayList;

//Parent

public class Group {
    /**
     * The list is stored exactly as passed to setItems and returned as the same object by
     * getItems, so a change made through either reference is seen by both.
     */
    private ArrayList<Child> Items;
    private String Name;
    /**
     * Coordinates are kept as strings, and nothing here converts them or checks their range.
     */
    private String productLat;
    private String productLong;
    private String locationID;
    private String lineNo;
    /**
     * These ints, from tripStatus through unLoad together with POD and barcodeStatus, are stored
     * as passed, and no range or order of transitions between values is enforced.
     */
    private int tripStatus;
    private int start;
    private int reached;
    private int load;
    private int unLoad;
    private String address, address2;
    private int POD;
    private int barcodeStatus;
    /**
     * The count is held as a string, unlike barcodeStatus, which is an int.
     */
    private String barcodeCount;

    public String getLocationID() {
        return locationID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public ArrayList<Child> getItems() {
        return Items;
    }

    /**
     * The caller's list is kept by reference and is not copied.
     */
    public void setItems(ArrayList<Child> Items) {
        this.Items = Items;
    }

    public void setProductLong(String productLong) {
        this.productLong = productLong;
    }

    public void setProductLat(String productLat) {
        this.productLat = productLat;
    }

    public String getProductLong() {
        return productLong;
    }

    public String getProductLat() {
        return productLat;
    }

    public void setLocationID(String locationID) {
        this.locationID = locationID;
    }

    public void setLineNo(String lineNo) {
        this.lineNo = lineNo;
    }

    public void setTripStatus(int tripStatus) {
        this.tripStatus = tripStatus;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setReached(int reached) {
        this.reached = reached;
    }

    public void setLoad(int load) {
        this.load = load;
    }

    public void setPOD(int POD) {
        this.POD = POD;
    }

    public void setUnLoad(int unLoad) {
        this.unLoad = unLoad;
    }

    public void setBarcodeStatus(int barcodeStatus) {
        this.barcodeStatus = barcodeStatus;
    }

    public void setBarcodeCount(String barcodeCount) {
        this.barcodeCount = barcodeCount;
    }

    public String getBarcodeCount() {
        return barcodeCount;
    }

    public int getBarcodeStatus() {
        return barcodeStatus;
    }

    public int getUnLoad() {
        return unLoad;
    }

    public int getPOD() {
        return POD;
    }

    public int getLoad() {
        return load;
    }

    public int getReached() {
        return reached;
    }

    public int getStart() {
        return start;
    }

    public int getTripStatus() {
        return tripStatus;
    }

    public String getLineNo() {
        return lineNo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getAddress2() {
        return address2;
    }
}
