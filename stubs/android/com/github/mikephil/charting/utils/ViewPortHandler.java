/*
 * Stand-in for MPAndroidChart 2.x: a plain stand-in with only the members this app calls; charts keep their data and draw nothing.
 */
package com.github.mikephil.charting.utils;

/**
 * Passed to ValueFormatter.getFormattedValue; the app's formatters only name it as a parameter type.
 */
public class ViewPortHandler {
}
