package io.jalrivik.basic.util.widget;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Handles <ul> HTML tags, which are not supported by default on Android.
 */
public class UlTagHandler implements Html.TagHandler {
    /**
     * Whether the tags currently handled are inside an ordered list, and the
     * running item numbers for ordered and unordered list items.
     */
    private boolean isOrderedList = false;
    /**
     * Counts are kept per list type, and both restart only when an ordered list closes.
     */
    private int orderNumber = 0;
    private int unOrderedNumber = 0;
    private int scriptStart = 0;
    @Override
    public void handleTag(final boolean opening, final String tag,
                          final Editable output, final XMLReader xmlReader) {
        if (tag.equals("ol") && opening){
            isOrderedList = true;
        } else if (tag.equals("ol") && !opening){
            isOrderedList = false;
            orderNumber= 0;
            unOrderedNumber = 0;
        } else if (tag.equals ("ul") && !opening){
            //if you want to do anything when closing the list tag (ul) then do it here
            output.append("\n");
        }

        // Html handles a tags itself, so they never reach this handler. A script's contents are
        // dropped; the text converted before it stays.
        if(tag.equals("a")){
            output.clear();
        }

        if(tag.equals("script")){
            if (opening) {
                scriptStart = output.length();
            } else {
                output.delete(scriptStart, output.length());
            }
        }

        if (isOrderedList && tag.equals("li") && opening) {
            orderNumber++;
            // The first item gets no leading newline and later ones do, e.g. the third ordered
            // item appends "\n\t3.\t".
            if(orderNumber!=1)
            output.append("\n\t" + orderNumber + ".\t");
            else
                output.append("\t" + orderNumber + ".\t");
        } else if (tag.equals("li") && opening) {
            unOrderedNumber++;
            if(unOrderedNumber!=1)
            output.append("\n\t\u2022\t"); //this unicode shows the bullet
            else
                output.append("\t\u2022\t"); //this unicode shows the bullet
        }
    }



}
