/*
 * Empty class with no fields or methods declared in it.
 */
package com.welrenex.managers;

public class DialogManager {
}
