/*
 * Class with no fields and a no-argument constructor that does nothing.
 */
package com.welrenex.models;

public class Empty {

    public Empty() {

    }
}
