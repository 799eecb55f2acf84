package com.drabevia.sdk.mduisdk;

/**
 * Handed in by the host app; HttpUtil calls it on its background thread.
 */
public interface CommonCallBack {
    /** The body of the server's answer (HTTP 200). */
    void onSuccess(String result);

    /** The request failed: no connection, or a status other than 200. */
    void onFailure(String message);
}
