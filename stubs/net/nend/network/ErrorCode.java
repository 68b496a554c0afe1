package net.nend.network;

/** Stand-in for the nend SDK's error codes. */
enum ErrorCode {
    ERR_HTTP_REQUEST,
    ERR_INVALID_URL,
    ERR_UNEXPECTED
}
