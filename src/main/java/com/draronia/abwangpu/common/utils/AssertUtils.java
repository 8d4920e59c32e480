/*
 * Guards code that needs the application object: assertAppInited throws an unchecked exception
 * while the static application instance is still null.
 */
package com.draronia.abwangpu.common.utils;

import com.draronia.abwangpu.AbApplication;

public final class AssertUtils {

    private AssertUtils() {}
    
    public static void assertAppInited() {
        if (AbApplication.INSTANCE == null) {
            throw new RuntimeException("AbApplication is not initialized, maybe AndroidManifest.xml does not "
                    + "specify application's name attribute to AbApplication or its subclass");
        }
    }
    
}
