/*
 * Checked exception that carries only a message string and no cause.
 */
package com.selvirix.launcher3;

@SuppressWarnings("serial")
public class ExifInvalidFormatException extends Exception {
    public ExifInvalidFormatException(String meg) {
        super(meg);
    }
}
