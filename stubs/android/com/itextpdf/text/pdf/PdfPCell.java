/*
 * Stand-in for iText 5 (AGPL, not used here): com.itextpdf.text.pdf.PdfPCell, with only the
 * members this app calls; hands the work on to OpenPDF: it is an OpenPDF table cell.
 */
package com.itextpdf.text.pdf;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Phrase;

/**
 * A table cell holding a phrase. setBorder, setPadding, setPaddingLeft, setHorizontalAlignment,
 * setVerticalAlignment and setBorderWidth come from the OpenPDF cell this class extends; the colour
 * setters below take iText's BaseColor.
 */
public class PdfPCell extends com.lowagie.text.pdf.PdfPCell {

    public PdfPCell(Phrase phrase) {
        super(phrase);
    }

    /**
     * Copy of a cell, as a table keeps it.
     */
    public PdfPCell(PdfPCell cell) {
        super(cell);
    }

    public void setBackgroundColor(BaseColor color) {
        super.setBackgroundColor(color == null ? null : toColor(color));
    }

    public void setBorderColor(BaseColor color) {
        super.setBorderColor(color == null ? null : toColor(color));
    }

    private static java.awt.Color toColor(BaseColor color) {
        return new java.awt.Color(color.getRed(), color.getGreen(), color.getBlue());
    }
}
