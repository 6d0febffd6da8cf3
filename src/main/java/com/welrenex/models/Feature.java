/*
 * Holds an icon id, a name, a short description and a full description.
 */
package com.welrenex.models;

public class Feature {
    public int icon;
    public String name;
    public String description;
    public String fulldescription;
}
