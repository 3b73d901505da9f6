package com.dravaria;

/**
 * Checked exception of the SDK: an error code from {@link ErrorCode} and, when one was given
 * (the server's text, a fail reason), its message.
 */
public class IESException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Takes the constants of ErrorCode; getMessage() is null when the one-argument constructor was
     * used.
     */
    private int errorCode;

    public IESException(int errorCode) {
        super();
        this.errorCode = errorCode;
    }

    public IESException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
