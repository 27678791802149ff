/*
 * Stand-in for iText 5 (AGPL, not used here): com.itextpdf.text.DocumentException, with only the
 * members this app calls; hands the work on to OpenPDF, whose own exception it carries as cause.
 */
package com.itextpdf.text;

/**
 * Checked exception thrown when a document cannot be written.
 */
public class DocumentException extends Exception {

    public DocumentException(String message) {
        super(message);
    }

    public DocumentException(Exception cause) {
        super(cause.getMessage(), cause);
    }
}
