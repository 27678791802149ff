/*
 * Stand-in for iText 5 (AGPL, not used here): com.itextpdf.text.Phrase, with only the members this
 * app calls; hands the work on to OpenPDF: it is an OpenPDF phrase.
 */
package com.itextpdf.text;

/**
 * A run of text in one font. A null text gives an empty phrase, as in iText.
 */
public class Phrase extends com.lowagie.text.Phrase {

    public Phrase(String text) {
        super(text == null ? "" : text);
    }

    public Phrase(String text, Font font) {
        super(text == null ? "" : text, font);
    }
}
