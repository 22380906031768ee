/*
 * Overrides JsonObjectRequest's parsing so that a reply without a declared charset is decoded as
 * UTF-8 before it becomes a JSONObject; the constructor always uses GET.
 */
package com.cyvaro.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * GET 请求，返回 JSONObject；服务器未声明编码时按 UTF-8 解析
 */
public class MyJsonObjectRequest extends JsonObjectRequest {

	public MyJsonObjectRequest(String url, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// jsonRequest is passed through unchanged as the request body argument.
		super(Request.Method.GET, url, jsonRequest, listener, errorListener);
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		// A bad charset name or malformed JSON becomes a ParseError, which Volley hands to the
		// error listener.
		try {
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			return Response.success(new JSONObject(json),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}
}
