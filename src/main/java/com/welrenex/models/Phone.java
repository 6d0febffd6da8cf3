/*
 * Pairs a phone number string with its Country; both are null until set.
 */
package com.welrenex.models;

public class Phone {
    public String phone_number;
    public Country country;
}
