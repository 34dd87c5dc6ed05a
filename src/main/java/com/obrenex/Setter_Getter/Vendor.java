/*
 * Mutable holder for one vendor category. Setters fill the id, name and image path and getters
 * return them, and any field never set reads as null.
 */
package com.obrenex.Setter_Getter;

/**
 * One vendor category: its id, name and image path.
 */
public class Vendor {

    private String VendorId, VendorName, ImagePath;

    public String getVendorId() {
        return VendorId;
    }

    public void setVendorId(String vendorId) {
        VendorId = vendorId;
    }

    public String getVendorName() {
        return VendorName;
    }

    public void setVendorName(String vendorName) {
        VendorName = vendorName;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String imagePath) {
        ImagePath = imagePath;
    }
}
