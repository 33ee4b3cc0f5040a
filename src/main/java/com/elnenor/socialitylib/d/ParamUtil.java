/*
 * Turns a JSON object into a request body that sends its text as application/json in UTF-8.
 */
package com.elnenor.socialitylib.d;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** Request bodies of the social server: JSON. */
public class ParamUtil {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static RequestBody createRequestBody(JSONObject json) { return RequestBody.create(JSON, json.toString()); }
}
