/*
 * Stand-in for iText 5 (AGPL, not used here): com.itextpdf.text.pdf.PdfWriter, with only the
 * members this app calls; hands the work on to OpenPDF's PdfWriter.
 */
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;

import java.io.OutputStream;

/**
 * Writes a document as PDF to a stream.
 */
public class PdfWriter {

    private final com.lowagie.text.pdf.PdfWriter writer;

    private PdfWriter(com.lowagie.text.pdf.PdfWriter writer) {
        this.writer = writer;
    }

    /**
     * Attaches a PDF writer to the document; what is added to the document from then on goes to
     * the stream, which is closed when the document is closed.
     */
    public static PdfWriter getInstance(Document document, OutputStream os) throws DocumentException {
        try {
            return new PdfWriter(com.lowagie.text.pdf.PdfWriter.getInstance(document, os));
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }
}
