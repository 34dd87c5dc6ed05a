/*
 * Immutable record of one business in a vendor category, built from thirteen constructor strings
 * and read back through getters. These cover the name and type, a description, phone and website,
 * the logo, two address lines, city, state and zip. BusinessLogo is a relative path, so showing it
 * needs a server base address in front.
 */
package com.obrenex.Setter_Getter;

/**
 * One business listed under a vendor category. BusinessLogo is a server-relative path.
 */
public class Ssc_vendor {

    private String ServiceId, BusinessName, BusinessType, BusinessServiceType, BusinessDescription,
            BusinessPhone, BusinessWebsite, BusinessLogo, Address1, Address2, City, State, ZipCode;

    /**
     * There are thirteen positional Strings, with the address parts last. A swapped pair compiles
     * without warning.
     */
    public Ssc_vendor(String serviceId, String businessName, String businessType,
            String businessServiceType, String businessDescription, String businessPhone,
            String businessWebsite, String businessLogo, String address1, String address2, String city, String state,
            String zipCode) {
        ServiceId = serviceId;
        BusinessName = businessName;
        BusinessType = businessType;
        BusinessServiceType = businessServiceType;
        BusinessDescription = businessDescription;
        BusinessPhone = businessPhone;
        BusinessWebsite = businessWebsite;
        BusinessLogo = businessLogo;
        Address1 = address1;
        Address2 = address2;
        City = city;
        State = state;
        ZipCode = zipCode;
    }

    public String getServiceId() {
        return ServiceId;
    }

    public String getBusinessName() {
        return BusinessName;
    }

    public String getBusinessType() {
        return BusinessType;
    }

    public String getBusinessServiceType() {
        return BusinessServiceType;
    }

    public String getBusinessDescription() {
        return BusinessDescription;
    }

    public String getBusinessPhone() {
        return BusinessPhone;
    }

    public String getBusinessWebsite() {
        return BusinessWebsite;
    }

    public String getBusinessLogo() {
        return BusinessLogo;
    }

    public String getAddress1() {
        return Address1;
    }

    public String getAddress2() {
        return Address2;
    }

    public String getCity() {
        return City;
    }

    public String getState() {
        return State;
    }

    /**
     * The zip code is kept as text, which keeps leading zeros that a numeric type would drop, such
     * as "02134".
     */
    public String getZipCode() {
        return ZipCode;
    }
}
