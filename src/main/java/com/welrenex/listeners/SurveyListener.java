/*
 * Callback delivering a survey answer as a single string value.
 */
package com.welrenex.listeners;

public interface SurveyListener {
    public void onAnswer(String value);
}
