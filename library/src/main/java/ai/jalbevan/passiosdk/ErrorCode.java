/*
 * Lists failure kinds for key checks, token fetching, decoding and network calls.
 */
package ai.jalbevan.passiosdk;

public enum ErrorCode {
    TOKEN_FETCH_ERROR,
    KEY_LENGTH_ERROR,
    DECODING_ERROR,
    NETWORK_ERROR,
    KEY_EXPIRED,

}
