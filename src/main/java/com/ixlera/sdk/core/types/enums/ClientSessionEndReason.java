package com.ixlera.sdk.core.types.enums;

/**
 * <h3>END REASON</h3>
 * <p>List of reasons that can cause Client Session to end</p>
 */
public enum ClientSessionEndReason {

    /**
     * <p>Session lifetime expired</p>
     */
    SESSION_EXPIRATION,

    /**
     * <p>Security issue occurred</p>
     */
    SECURITY_EXCEPTION,

    /**
     * <p>User sign out</p>
     */
    USER_SIGN_OUT,

    /**
     * <p>System sign out</p>
     */
    SYSTEM_SIGN_OUT,

    /**
     * <p>Session was destroyed</p>
     */
    SESSION_DESTROYED
}
