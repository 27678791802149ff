/*
 * Stand-in for iText 5 (AGPL, not used here): com.itextpdf.text.pdf.PdfPRow, with only the members
 * this app calls; the cells are the ones the table hands on to OpenPDF.
 */
package com.itextpdf.text.pdf;

/**
 * One complete row of a {@link PdfPTable}.
 */
public class PdfPRow {

    private final PdfPCell[] cells;

    PdfPRow(PdfPCell[] cells) {
        this.cells = cells;
    }

    /**
     * The row's cells, left to right. They are the table's own cells: changing them changes the
     * table.
     */
    public PdfPCell[] getCells() {
        return cells;
    }
}
