/*
 * Declares an empty class with no fields or methods.
 */
package com.welrenex;

public class PlanActivityOld
{
}
