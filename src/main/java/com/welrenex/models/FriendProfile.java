/*
 * Holds a friend's name, phone number, path and boxed visibility flag.
 */
package com.welrenex.models;

public class FriendProfile {
    public String name;
    public String phoneNumber;
    public String path;
    public Boolean isVisible;
}
