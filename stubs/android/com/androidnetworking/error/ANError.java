// Stand-in for the Fast Android Networking library (com.androidnetworking), written for this project,
// with only the members the app calls. Java so that JSONObjectRequestListener.java compiles on its own.
package com.androidnetworking.error;

/** A failed request: errorBody is the server's answer, or null when no answer arrived. */
public class ANError extends Exception {
    private final String errorBody;

    public ANError(String message, String errorBody, Throwable cause) {
        super(message, cause);
        this.errorBody = errorBody;
    }

    public String getErrorBody() {
        return errorBody;
    }

    @Override
    public String toString() {
        return super.toString() + ", errorBody: " + errorBody;
    }
}
