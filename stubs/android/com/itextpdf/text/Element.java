/*
 * Stand-in for iText 5 (AGPL, not used here): com.itextpdf.text.Element, with only the members
 * this app calls; hands the work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.text;

/**
 * Something that can be added to a {@link Document}. The alignment constants carry OpenPDF's
 * values, so they can be handed straight on to OpenPDF objects.
 */
public interface Element {

    int ALIGN_LEFT = com.lowagie.text.Element.ALIGN_LEFT;
    int ALIGN_CENTER = com.lowagie.text.Element.ALIGN_CENTER;
    int ALIGN_RIGHT = com.lowagie.text.Element.ALIGN_RIGHT;
    int ALIGN_MIDDLE = com.lowagie.text.Element.ALIGN_MIDDLE;

    /**
     * The OpenPDF element that renders this one (plumbing of the stand-in, not an iText member).
     */
    com.lowagie.text.Element toOpenPdf();
}
