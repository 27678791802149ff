/*
 * Stand-in for iText 5 (AGPL, not used here): com.itextpdf.text.Rectangle, with only the members
 * this app calls (the border side constants); hands the work on to OpenPDF, whose values they are.
 */
package com.itextpdf.text;

/**
 * Border side flags for cells. Combine sides with |.
 */
public class Rectangle {

    public static final int NO_BORDER = com.lowagie.text.Rectangle.NO_BORDER;
    public static final int TOP = com.lowagie.text.Rectangle.TOP;
    public static final int BOTTOM = com.lowagie.text.Rectangle.BOTTOM;
    public static final int LEFT = com.lowagie.text.Rectangle.LEFT;
    public static final int RIGHT = com.lowagie.text.Rectangle.RIGHT;
    public static final int BOX = com.lowagie.text.Rectangle.BOX;

    private Rectangle() {
    }
}
