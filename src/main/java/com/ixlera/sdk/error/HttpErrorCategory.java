/*
 * Groups an HTTP status code into a named category by checking each constant's code range.
 */
package com.ixlera.sdk.error;

import com.ixlera.sdk.error.util.Range;

public enum HttpErrorCategory {
    BAD_REQUEST(400, 400),
    UNAUTHORIZED(401, 401),
    FORBIDDEN(403, 403),
    NOT_FOUND(404, 404),
    RANGE_NOT_SATISFIABLE(416, 416),
    SERVER_ERROR(500, 599),
    UNKNOWN(-1, -1);

    private final Range range;

    HttpErrorCategory(int codeMin, int codeMax) {
        this.range = new Range(codeMin, codeMax);
    }

    private boolean matches(int code) {
        return range.contains(code);
    }

    /**
     * Scans the constants in declaration order and returns the first whose range contains the
     * code; a code that matches none, such as 402 or 302, gives UNKNOWN.
     */
    public static HttpErrorCategory getHttpErrorCategory(int code) {
        for (HttpErrorCategory errorCategory : HttpErrorCategory.values()) {
            if (errorCategory.matches(code)) {
                return errorCategory;
            }
        }
        return UNKNOWN;
    }
}
