/*
 * Callback contract for server requests: every method receives the request's UrlType and an extra
 * Object, and onSuccess also gets a JSONObject.
 */
package com.welsaro.guardian.listener;

import com.welsaro.guardian.net.ServerRequest;

import org.json.JSONObject;

public interface RequestListener {

    void onFinish(ServerRequest.UrlType type, Object obj);

    void onSuccess(ServerRequest.UrlType type, String msg, JSONObject dataObj, Object obj);

    void onServerError(ServerRequest.UrlType type, int status, String message, Object obj);

    /**
     * Unlike onServerError, this also passes the Throwable that caused the failure.
     */
    void onConnectError(ServerRequest.UrlType type, int status, String message, Throwable throwable, Object obj);

    void onStart(ServerRequest.UrlType type, Object obj);
}
