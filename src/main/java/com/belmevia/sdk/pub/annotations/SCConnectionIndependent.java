package com.belmevia.sdk.pub.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an activity that does not need a connection to the service.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface SCConnectionIndependent {
}
