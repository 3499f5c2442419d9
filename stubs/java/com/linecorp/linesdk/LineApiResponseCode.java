// Stand-in for the LINE SDK's LineApiResponseCode: how a LINE request ended.
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    AUTHENTICATION_AGENT_ERROR,
    NETWORK_ERROR,
    SERVER_ERROR,
    INTERNAL_ERROR
}
