/*
 * Holds a country's name, numeric code, integer icon and a selection flag that starts false.
 */
package com.welrenex.models;

public class Country {

    public String countryName;
    public int countryCode;
    public int icon;

    public Boolean isSelected = false;


    }
