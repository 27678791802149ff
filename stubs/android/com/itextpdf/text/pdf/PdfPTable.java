/*
 * Stand-in for iText 5 (AGPL, not used here): com.itextpdf.text.pdf.PdfPTable, with only the
 * members this app calls; hands the work on to OpenPDF (an OpenPDF table is built from these
 * cells when the table is added to the document).
 */
package com.itextpdf.text.pdf;

import com.itextpdf.text.Element;
import com.itextpdf.text.Phrase;

import java.util.ArrayList;
import java.util.List;

/**
 * A table with relative column widths. Cells fill the rows left to right; a row exists once it
 * has as many cells as there are columns. Cells can be changed after they were added (through
 * getRow(i).getCells()) until the table is added to the document.
 */
public class PdfPTable implements Element {

    private final float[] relativeWidths;
    private final List<PdfPCell> cells = new ArrayList<>();
    private int horizontalAlignment = Element.ALIGN_CENTER;
    private float widthPercentage = 80f;

    public PdfPTable(float[] relativeWidths) {
        if (relativeWidths == null || relativeWidths.length == 0) {
            throw new IllegalArgumentException("A table needs at least one column");
        }
        this.relativeWidths = relativeWidths.clone();
    }

    public void setHorizontalAlignment(int horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public void setWidthPercentage(float widthPercentage) {
        this.widthPercentage = widthPercentage;
    }

    /**
     * Adds a cell with the given text in the default font and the default cell look (a thin box
     * border, padding 2). A null text gives an empty cell.
     */
    public void addCell(String text) {
        cells.add(new PdfPCell(new Phrase(text)));
    }

    /**
     * Adds a copy of the cell; later changes to the cell passed in do not reach the table.
     */
    public void addCell(PdfPCell cell) {
        cells.add(new PdfPCell(cell));
    }

    /**
     * The complete row at the index (0-based).
     *
     * @throws IndexOutOfBoundsException if there is no complete row at that index
     */
    public PdfPRow getRow(int index) {
        int columns = relativeWidths.length;
        int completeRows = cells.size() / columns;
        if (index < 0 || index >= completeRows) {
            throw new IndexOutOfBoundsException("Row " + index + " of " + completeRows);
        }
        PdfPCell[] row = new PdfPCell[columns];
        for (int i = 0; i < columns; i++) {
            row[i] = cells.get(index * columns + i);
        }
        return new PdfPRow(row);
    }

    @Override
    public com.lowagie.text.Element toOpenPdf() {
        com.lowagie.text.pdf.PdfPTable table = new com.lowagie.text.pdf.PdfPTable(relativeWidths);
        table.setWidthPercentage(widthPercentage);
        table.setHorizontalAlignment(horizontalAlignment);
        for (PdfPCell cell : cells) {
            table.addCell(cell);
        }
        return table;
    }
}
