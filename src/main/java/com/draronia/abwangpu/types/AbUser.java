/*
 * Holds a single icon id string for a user, with a plain getter and setter.
 */
package com.draronia.abwangpu.types;

public class AbUser implements AbType {

    private String iconId;
    
    public void setIconId(String id) {
        iconId = id;
    }
    
    public String getIconId() {
        return iconId;
    }
}
