package com.jallatec.sdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Denotes that the annotated element should be an
 * int or long constant.
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.ANNOTATION_TYPE})
public @interface IntDef {
    // SOURCE retention and ANNOTATION_TYPE target: only other annotations use this, and it is gone
    // after compilation.
    long[] value() default {};
    // True means the listed values may be combined with bitwise OR.
    boolean flag() default false;
}
