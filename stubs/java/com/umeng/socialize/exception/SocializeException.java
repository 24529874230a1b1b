// Stand-in for the error of the outside share and sign-in library under com.umeng.socialize, written from this app's calls.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {

    public SocializeException(String message) {
        super(message);
    }
}
