/*
 * Builds a SpannableString from a TextView's text. applyTo optionally makes all of it bold and
 * stores the view and text; setonClickListener then adds a tap span over every web address in that
 * same text and sets it back. Call applyTo first, and call the setters before the call they should
 * affect.
 */
package com.elnenor.socialitylib.ui.widget.link;

import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;

/** Styles a chat text: web links become tappable (reported to the listener), and styled text is set bold. */
public class TextStyler {
    private boolean linkable;
    private boolean styleEnabled;
    private TextView target;
    private SpannableString text;

    /**
     * Returns a fresh styler on each call, so no settings carry over between texts.
     */
    public static TextStyler getInstance() { return new TextStyler(); }

    public TextStyler setLinkable(boolean linkable) {
        this.linkable = linkable;
        return this;
    }

    public TextStyler setStyleEnabled(boolean enabled) {
        styleEnabled = enabled;
        return this;
    }

    public TextStyler applyTo(TextView view) {
        target = view;
        text = new SpannableString(view.getText());
        if (styleEnabled) text.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, text.length(), 0);
        view.setText(text);
        return this;
    }

    public TextStyler apply(TextView view) { return applyTo(view); }

    public void setonClickListener(final OnLinkClickListener listener) {
        // Without linking turned on or an earlier applyTo there is no text to scan, so nothing
        // changes.
        if (!linkable || target == null) return;
        Matcher m = Patterns.WEB_URL.matcher(text);
        while (m.find()) {
            final String url = m.group();
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The whole matched address is handed over as the only argument.
                    listener.onLinkClick(widget, url);
                }
            }, m.start(), m.end(), 0);
        }
        target.setText(text);
    }
}
