/*
 * Immutable row passed from InternationalPhoneNoAdapter to its click listener through the item
 * view's tag; the constructor sets all three fields once.
 */
package com.bravatix.sv.internationalphoneno;

/**
 * One row of the calling code selector: a country and one of its calling codes (digits, no "+").
 */
public class InternationalPhoneNoDT {
    /** ISO 3166 alpha-2 country code. */
    public final String CODE;
    public final String INTERNATIONAL_PHONE;
    /** Country name shown in the row. */
    public final String NAME;

    public InternationalPhoneNoDT(String code, String internationalPhone, String name) {
        CODE = code;
        INTERNATIONAL_PHONE = internationalPhone;
        NAME = name;
    }
}
