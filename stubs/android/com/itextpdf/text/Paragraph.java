/*
 * Stand-in for iText 5 (AGPL, not used here): com.itextpdf.text.Paragraph, with only the members
 * this app calls; hands the work on to OpenPDF (it wraps an OpenPDF paragraph).
 */
package com.itextpdf.text;

/**
 * A block of text that starts on a new line. ALIGN_CENTER and the other constants come from
 * {@link Element}.
 */
public class Paragraph implements Element {

    private final com.lowagie.text.Paragraph paragraph;

    public Paragraph(String text) {
        paragraph = new com.lowagie.text.Paragraph(text == null ? "" : text);
    }

    public Paragraph(String text, Font font) {
        paragraph = new com.lowagie.text.Paragraph(text == null ? "" : text, font);
    }

    public void setAlignment(int alignment) {
        paragraph.setAlignment(alignment);
    }

    @Override
    public com.lowagie.text.Element toOpenPdf() {
        return paragraph;
    }
}
