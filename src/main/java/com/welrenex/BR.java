/*
 * Data-binding id constants; _all, id 0, is the only one declared.
 */
package com.welrenex;

@SuppressWarnings("unused")
public class BR {
     public static final int _all = 0;

}
