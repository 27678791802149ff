/*
 * Sends HTTP POST requests through Volley and reports each outcome to an IResult callback, tagged
 * with the caller's requestId so that one callback can tell several requests apart. Every instance
 * enqueues onto a single static RequestQueue that is created on first use.
 * postDataVolleyParameters sends a map as form fields with a 20-second timeout and no retry, while
 * postDataVolley sends no fields, with a 5-second timeout and one retry. Both methods return at
 * once, and the result arrives later through notifySuccess or notifyError.
 */
package com.garlelio.pocketschool.utils;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class VolleyService {
    /**
     * Because this field is static, it is shared by every instance and outlives any single screen;
     * the synchronized getter keeps two first calls from creating two queues.
     */
    private static RequestQueue requestQueue;
    IResult mResultCallback = null;
    Context mContext;

    public VolleyService(IResult resultCallback, Context mContext) {
        this.mResultCallback = resultCallback;
        this.mContext = mContext;
    }

    /** One queue for the whole app, so each request does not start worker threads that never stop. */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        // The application context is used because the queue lives in a static field, and holding
        // the caller's own context there could keep a finished screen in memory.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    public void postDataVolleyParameters(final int requestId, String url, final Map<String, String> params) {

        try {
            RequestQueue queue = getRequestQueue(mContext);
            StringRequest sr = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Volley runs this listener on the main thread; if the callback is
                            // null, the response is simply dropped.
                            if (mResultCallback != null) {
                                mResultCallback.notifySuccess(requestId, response);
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (mResultCallback != null) {
                                mResultCallback.notifyError(requestId, error);
                            }
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // The caller's map is returned as is, and Volley encodes it as form fields
                    // when the request is sent, which happens after postDataVolleyParameters has
                    // returned.
                    return params;
                }
            };
            // The timeout is 20 seconds, expressed as 20000 ms. A retry count of 0 means exactly
            // one attempt, so the backoff multiplier never comes into play.
            sr.setRetryPolicy(new DefaultRetryPolicy(
                    (int) TimeUnit.SECONDS.toMillis(20),
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            queue.add(sr);
        } catch (Exception e) {
            Log.v("VolleyServiceException", e.toString());
        }


    }


    public void postDataVolley(final int requestId, String url) {

        try {
            RequestQueue queue = getRequestQueue(mContext);
            StringRequest sr = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (mResultCallback != null) {
                                mResultCallback.notifySuccess(requestId, response);
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            if (mResultCallback != null) {
                                mResultCallback.notifyError(requestId, error);
                            }

                        }
                    });
            // The first attempt times out after 5000 ms, and one retry is allowed. On a retry,
            // DefaultRetryPolicy grows the timeout by the backoff multiplier (1 by default), so
            // the second attempt waits 5000 + 5000 × 1 = 10000 ms. A retry sends the same POST
            // again.
            sr.setRetryPolicy(new DefaultRetryPolicy(
                    5 * 1000,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(sr);
        } catch (Exception e) {

            Log.v("VolleyServiceException", e.toString());

        }


    }
}
