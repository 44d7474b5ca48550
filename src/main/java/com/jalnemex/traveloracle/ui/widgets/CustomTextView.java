/*
 * Adds an HTML path to an end-ellipsizing text view. HTML is parsed with the list tag handler,
 * stripped of leading newlines and made link-clickable. Each link span is then swapped for one
 * that ignores a missing handler app, while plain text is set as it is.
 */
package com.jalnemex.traveloracle.ui.widgets;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalnemex.traveloracle.utils.DetectHtml;

/**
 * A TextView that ellipsizes at the end and can show simple HTML text.
 */
public class CustomTextView extends AppCompatTextView {
    public CustomTextView(Context context) {
        super(context);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setTextHtml(String text) {
        // Text not judged to be HTML gets no link handling.
        if (DetectHtml.isHtml(text)) {
            CharSequence html = Html.fromHtml(text, null, new HtmlTagHandlerExtension());
            setText(stripLeadingNewlines(html));
            setMovementMethod(LinkMovementMethod.getInstance());
            // Runs after setMovementMethod, which keeps the text as the spannable that fixTextView
            // casts and edits in place.
            fixTextView(this);
        } else {
            setText(text);
        }
    }

    /**
     * Drops leading newlines, such as the one the list handler puts before a first item, so
     * "\n\tx" becomes "\tx". Empty or all-newline text makes charAt throw, and the catch returns
     * what is left.
     */
    private CharSequence stripLeadingNewlines(CharSequence text) {
        try {
            while (text.charAt(0) == '\n') {
                text = text.subSequence(1, text.length());
            }
        } catch (Exception e) {

        }
        return text;
    }

    private static class DefensiveURLSpan extends URLSpan {
        public DefensiveURLSpan(String url) {
            super(url);
        }

        /**
         * Opening a link with no app to handle it throws ActivityNotFoundException, and the click
         * is swallowed instead.
         */
        @Override
        public void onClick(View widget) {
            try {
                super.onClick(widget);
            } catch (ActivityNotFoundException e) {
                // do nothing
            }
        }
    }

    /**
     * Each URLSpan is removed and replaced by a DefensiveURLSpan with the same URL over the same
     * range.
     */
    private void fixTextView(TextView tv) {
        SpannableString buffer = (SpannableString) tv.getText();
        Object[] spans = buffer.getSpans(0, buffer.length(), URLSpan.class);
        for (Object span : spans) {
            URLSpan oldSpan = (URLSpan) span;
            int start = buffer.getSpanStart(span);
            int end = buffer.getSpanEnd(span);
            buffer.removeSpan(oldSpan);
            buffer.setSpan(new DefensiveURLSpan(oldSpan.getURL()), start, end, 0);
        }
    }
}
