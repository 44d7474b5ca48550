/*
 * Renders list items as indented lines with a bullet under ul or a running number under ol.
 */
package com.jalnemex.traveloracle.ui.widgets;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

public class HtmlTagHandlerExtension implements Html.TagHandler {
    boolean first = true;
    String parent = null;
    /**
     * first flips on every li call whether the tag is opening or closing, so prefixes go on the
     * 1st, 3rd, 5th call and so on. index never resets, so two two-item ol lists number 1, 2 then
     * 3, 4.
     */
    int index = 1;

    @Override
    public void handleTag(final boolean opening, final String tag, Editable output, final XMLReader xmlReader) {

        if (tag.equals("ul")) parent = "ul";
        else if (tag.equals("ol")) parent = "ol";
        else if (tag.equals("li")) {

            if (parent.equals("ul")) {
                if (first) {
                    output.append("\n\t\u2022 "); //bullet
                    first = false;
                } else {
                    first = true;
                }
            } else {
                if (first) {
                    output.append("\n\t" + index + ". ");
                    first = false;
                    index++;
                } else {
                    first = true;
                }
            }
        }
    }
}
