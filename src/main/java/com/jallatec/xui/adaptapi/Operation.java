/*
 * Operation type codes as int constants. The Type annotation, with flag false, marks them as
 * exclusive values rather than combinable bits.
 */
package com.jallatec.xui.adaptapi;

import com.jallatec.sdk.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This defines Operation API.
 */

public final class Operation {

    /**
     * defines Operation.
     */
    public static final int DEFAULT = 0x0;
    /**
     * Values skip 0x1, and DEFAULT is 0, so DEFAULT cannot be detected with a bit test.
     */
    public static final int VR = 0x2;
    public static final int GESTURE = 0x4;

    /**
     * defines type of Operation.
     */
    @IntDef(flag = false, value = {
            DEFAULT,
            VR,
            GESTURE,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
}
