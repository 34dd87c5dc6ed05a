package com.obrenex.adapter;

import android.app.Activity;

import com.obrenex.Setter_Getter.Vendor;

import java.util.ArrayList;

/**
 * The SCC Businesses grid: the same category grid, opening VendorsActivity with TYPE
 * "SCC_VENDOR", the SCC businesses of the tapped category.
 */
public class SscVendorAdapter extends CategoryAdapter {

    public SscVendorAdapter(ArrayList<Vendor> arrayList, Activity activity) {
        super(arrayList, activity);
        TYPE = "SCC_VENDOR";
    }
}
