/*
 * Checked exception that carries a message, a cause or both, plus an optional integer status code.
 * Only the two constructors that take statusCode set it; every other constructor leaves
 * getStatusCode() returning -1.
 */
package com.meldalix.exception;

public class ZMIV2Exception extends Exception {
   
	private static final long serialVersionUID = -410422485889101244L;
	private int statusCode = -1;

    public ZMIV2Exception(Exception cause) {
        super(cause);
    }

    public ZMIV2Exception(String msg) {
        super(msg);
    }

    public ZMIV2Exception(String msg, int statusCode) {
        super(msg);
        this.statusCode = statusCode;
    }

    public ZMIV2Exception(String msg, Exception cause) {
        super(msg, cause);
    }

    public ZMIV2Exception(String msg, Exception cause, int statusCode) {
        super(msg, cause);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
