/*
 * Holds a question, its option list, an answer and a level; DrunkOptions shuffles the options in
 * place.
 */
package com.welrenex.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DrunkQuestion {
    public String question;
    public List<String> options = new ArrayList<String>();
    public String answer;
    public int level;

    public void DrunkOptions(){
        Collections.shuffle(options); //shuffle answers
    }
}
