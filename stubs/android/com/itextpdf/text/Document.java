/*
 * Stand-in for iText 5 (AGPL, not used here): com.itextpdf.text.Document, with only the members
 * this app calls; hands the work on to OpenPDF: it is an OpenPDF document (A4 by default).
 */
package com.itextpdf.text;

/**
 * A document: open it, add elements, close it. The writer attached with
 * {@link com.itextpdf.text.pdf.PdfWriter#getInstance} writes the PDF as elements are added and
 * finishes the file on close().
 */
public class Document extends com.lowagie.text.Document {

    public Document() {
        super();
    }

    /**
     * Adds an element. Any OpenPDF failure is reported as a (checked) DocumentException.
     */
    public boolean add(Element element) throws DocumentException {
        try {
            return super.add(element.toOpenPdf());
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }
}
