package com.garlelio.pocketschool.utils;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Element;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;

/**
 * Looks of the cells in the salary slip's "Scale of Payment" table (three columns: description,
 * earnings, deductions). Column 0 holds text and is aligned left; columns 1 and 2 hold amounts and
 * are aligned right. The fonts (and so the text colours) are chosen by the caller.
 */
public class TableStyle {

    /**
     * Background of the header row; the same blue as the slip's section headings, so the caller's
     * white header text stands out.
     */
    private static final BaseColor HEADER_BACKGROUND = new BaseColor(51, 181, 229);
    private static final BaseColor RULE_COLOR = BaseColor.LIGHT_GRAY;
    private static final float PADDING = 5f;

    private TableStyle() {
    }

    /**
     * Header cell: centred text on the blue background.
     */
    public static void headerCellStyle(PdfPCell cell) {
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setPadding(PADDING);
        cell.setPaddingBottom(PADDING + 2);
        cell.setBackgroundColor(HEADER_BACKGROUND);
        cell.setBorderColor(HEADER_BACKGROUND);
    }

    /**
     * Body cell (and the "Total" row): boxed in a light rule, text left in column 0, amounts right
     * in the other columns.
     */
    public static void valueCellStyle(PdfPCell cell, int col) {
        cell.setHorizontalAlignment(col == 0 ? Element.ALIGN_LEFT : Element.ALIGN_RIGHT);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setPadding(PADDING);
        cell.setBorder(Rectangle.BOX);
        cell.setBorderColor(RULE_COLOR);
    }

    /**
     * Last row ("Net Payment" and its amount): no grid, only the amount in the last column is
     * boxed, so the net figure stands on its own below the table.
     */
    public static void lastValueCellStyle(PdfPCell cell, int col) {
        cell.setHorizontalAlignment(col == 0 ? Element.ALIGN_LEFT : Element.ALIGN_RIGHT);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setPadding(PADDING);
        if (col >= 2) {
            cell.setBorder(Rectangle.BOX);
            cell.setBorderColor(RULE_COLOR);
        } else {
            cell.setBorder(Rectangle.NO_BORDER);
        }
    }
}
