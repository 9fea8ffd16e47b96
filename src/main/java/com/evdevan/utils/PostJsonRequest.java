/*
 * Volley request that POSTs the given params as a form body and parses the reply body as one JSON
 * object. On delivery, that object is handed to the success listener.
 */
package com.evdevan.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostJsonRequest extends Request<JSONObject> {
	
	private Response.Listener<JSONObject> mListener;
	private Map<String, String> mMap;
	
	public PostJsonRequest(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, Map<String, String> params) {
		super(Request.Method.POST, url, errorListener);
		this.mListener = listener;
		this.mMap = params;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(
			NetworkResponse response) {
		Response<JSONObject> respons;
		try {
			// Decodes the bytes with the charset named in the response headers, which
			// HttpHeaderParser falls back to a default for when none is given.
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			// The cache entry is built from the response headers. A body that is not a single JSON
			// object, such as an array, raises JSONException and ends as a ParseError for the
			// error listener.
			respons = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			respons = Response.error(new ParseError(e));
			
		} catch (JSONException e) {
			respons = Response.error(new ParseError(e));
		}
		return respons;
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		this.mListener.onResponse(response);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Volley form-encodes this map as the POST body, and a null or empty map sends no body.
		return this.mMap;
	}
	
	
	
	
}
