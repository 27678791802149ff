/*
 * Stand-in for iText 5 (AGPL, not used here): com.itextpdf.text.BaseColor, with only the members
 * this app calls; hands the work on to OpenPDF (the colour is given to OpenPDF as red, green and
 * blue values).
 */
package com.itextpdf.text;

/**
 * An RGB colour, each component 0..255.
 */
public class BaseColor {

    public static final BaseColor WHITE = new BaseColor(255, 255, 255);
    public static final BaseColor LIGHT_GRAY = new BaseColor(192, 192, 192);
    public static final BaseColor DARK_GRAY = new BaseColor(64, 64, 64);
    public static final BaseColor BLACK = new BaseColor(0, 0, 0);

    private final int red;
    private final int green;
    private final int blue;

    public BaseColor(int red, int green, int blue) {
        this.red = clamp(red);
        this.green = clamp(green);
        this.blue = clamp(blue);
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
