/*
 * Builds a Volley GET request that turns the response body into an object of the given type with
 * Gson and hands it to the listener. The network thread runs parseNetworkResponse, and Volley then
 * passes the parsed value to deliverResponse on the main thread. The cache entry Volley derives
 * from the headers gets new expiry times based on mTtlSeconds, counted from the moment of parsing.
 * A body in an unsupported charset, or JSON that does not fit the type, becomes a ParseError for
 * the error listener.
 */
package com.obrarel.toughenough.android.io.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Volley GET request whose JSON body is parsed with Gson into the given type. The response is
 * cached for ttlSeconds, whatever the server's cache headers say.
 */
public class GsonRequest<T> extends Request<T> {
    /**
     * Each request builds its own Gson, so no parser state is shared between requests.
     */
    private final Gson mGson = new Gson();
    private final Type mType;
    private final Map<String, String> mHeaders;
    private final long mTtlSeconds;
    private final Response.Listener<T> mListener;

    /**
     * headers may be null for none.
     */
    public GsonRequest(String url, Type type, Map<String, String> headers, long ttlSeconds,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        mType = type;
        mHeaders = headers;
        mTtlSeconds = ttlSeconds;
        mListener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // When no headers were passed, the request sends Volley's default headers.
        return mHeaders != null ? mHeaders : super.getHeaders();
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, and UTF-8 is used when that header
            // names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            T result = mGson.fromJson(json, mType);
            Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
            // With no entry the response is not cached, so the TTL override applies only when
            // Volley built one from the headers.
            if (entry != null) {
                // The entry is fresh, and then expired, exactly ttlSeconds after now.
                entry.softTtl = System.currentTimeMillis() + mTtlSeconds * 1000;
                // Making ttl equal to softTtl leaves no stale-but-usable window, so an entry past
                // its time is fetched again. For example, ttlSeconds 300 gives now plus 300000 ms
                // for both.
                entry.ttl = entry.softTtl;
            }
            return Response.success(result, entry);
        } catch (UnsupportedEncodingException e) {
            // Both failures go to the error listener in the same way, as a ParseError that wraps
            // the cause.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }
}
