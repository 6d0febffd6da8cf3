/*
 * Two boxed display flags, isGenerateTime and smallScreen, that stay null until set.
 */
package com.welrenex.models;

public class FakeWhatsDisplayOptions {
    public Boolean isGenerateTime;
    public Boolean smallScreen;
}
