/*
 * Holds one area string; getArea hands it back typed as CharSequence.
 */
package com.draronia.abwangpu.types;

public class Place implements AbType {
    String mArea;

    public CharSequence getArea() {
        return mArea;
    }

    public void setArea(String area) {
        mArea = area;
    }
}
