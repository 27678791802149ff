/*
 * Stand-in for iText 5 (AGPL, not used here): com.itextpdf.text.Font, with only the members this
 * app calls; hands the work on to OpenPDF: it is an OpenPDF font (standard Type1 fonts only).
 */
package com.itextpdf.text;

/**
 * A font: family, size, style and colour. NORMAL, BOLD, ITALIC and BOLDITALIC and setColor(int,
 * int, int) come from the OpenPDF font this class extends.
 */
public class Font extends com.lowagie.text.Font {

    /**
     * The standard font families, mapped to OpenPDF's family codes.
     */
    public enum FontFamily {
        COURIER(com.lowagie.text.Font.COURIER),
        HELVETICA(com.lowagie.text.Font.HELVETICA),
        TIMES_ROMAN(com.lowagie.text.Font.TIMES_ROMAN),
        SYMBOL(com.lowagie.text.Font.SYMBOL),
        ZAPFDINGBATS(com.lowagie.text.Font.ZAPFDINGBATS),
        UNDEFINED(com.lowagie.text.Font.UNDEFINED);

        private final int code;

        FontFamily(int code) {
            this.code = code;
        }
    }

    public Font(FontFamily family, float size, int style) {
        super(family.code, size, style);
    }

    public Font(FontFamily family, float size, int style, BaseColor color) {
        super(family.code, size, style);
        if (color != null) {
            setColor(color.getRed(), color.getGreen(), color.getBlue());
        }
    }
}
