package com.evdevan.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdevan.R;

import java.util.Map;

/**
 * Maps a Volley error to a user-facing string; the order of checks decides which message wins.
 */
public class VolleyErrorHelper {
    /**
     * Returns appropriate message which is to be displayed to the user
     * against the specified error object.
     *
     * @param error   VolleyError
     * @param context Used to get the string message from string.xml file
     */
    public static String getMessage(Object error, Context context) {
        // Tested first, so timeouts get the server-down text rather than the no-connection text.
        if (error instanceof TimeoutError) {
            return context.getResources().getString(R.string.generic_server_down);
        } else if (isServerProblem(error)) {
            // Only ServerError and AuthFailureError get here; both are VolleyError subclasses,
            // which lets the cast in handleServerError hold.
            return handleServerError(error, context);
        } else if (isNetworkProblem(error)) {
            return context.getResources().getString(R.string.no_internet);
        } else if (error instanceof ParseError) {
            return context.getResources().getString(R.string.parse_error);
        } else
            return context.getResources().getString(R.string.generic_error);
    }

    /**
     * Determines whether the error is related to network
     */
    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    /**
     * Determines whether the error is related to server
     */
    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    /**
     * Handles the server error, tries to determine whether to show a stock message or to
     * show a message retrieved from the server.
     */
    private static String handleServerError(Object err, Context context) {
        // Cast holds only because callers first pass isServerProblem.
        VolleyError error = (VolleyError) err;
        String result;
        NetworkResponse response = error.networkResponse;
        // With no response to read, only the generic text can be shown.
        if (response != null) {
            switch (response.statusCode) {
                // Only these statuses try to use a server-supplied message; every other status
                // shows the server-down text.
                case 404:
                case 422:
                case 401:
                    try {
                        // server might return error like this { "error": "Some error occured" }
                        // Use "Gson" to parse the result
                        Map<String, String> result1 = new Gson().fromJson(new String(response.data),
                                new TypeToken<Map<String, String>>() {
                                }.getType());

                        if (result1 != null && result1.containsKey("error")) {
                            result = result1.get("error");
                        } else
                            result = error.getMessage();
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = error.getMessage();
                    }
                    break;
                default:
                    result = context.getResources().getString(R.string.generic_server_down);
                    break;
            }
        } else
            result = context.getResources().getString(R.string.generic_error);
        return result;
    }
}
