/*
 * Holds a list of FakeWhatsProfile entries that is empty from construction rather than null.
 */
package com.welrenex.models;

import java.util.ArrayList;
import java.util.List;

public class FakeWhatsProfilesList {

    public List<FakeWhatsProfile> profiles=new ArrayList<FakeWhatsProfile>();

    public FakeWhatsProfilesList() {
    }

}
