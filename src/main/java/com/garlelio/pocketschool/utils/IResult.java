/*
 * Callback pair for a request's outcome, tagged with an int request type.
 */
package com.garlelio.pocketschool.utils;

import com.android.volley.VolleyError;

public interface IResult
{
    void notifySuccess(int requestType, String response);
    void notifyError(int requestType, VolleyError error);
}
