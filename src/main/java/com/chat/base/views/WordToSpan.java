/*
 * Marks each match of a regular expression in a text as a coloured, optionally underlined
 * clickable span, then shows the result in a TextView. Setters store colour, underline, pattern,
 * text and listener on the builder, and into() reads them to build the spans. Each span reads
 * colour, underline and listener from the builder again when it is drawn or clicked, so later
 * setter calls still reach spans that are already shown.
 */
package com.chat.base.views;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the parts of a text that match a pattern into coloured, optionally underlined, clickable
 * links, e.g. {@code new WordToSpan().setColorCUSTOM(c).setRegexCUSTOM("phrase").setLink(text).into(tv)}.
 */
public class WordToSpan {

    public interface ClickListener {
        /** isCustom is true for a match of the custom pattern; text is the matched text. */
        void onClick(boolean isCustom, String text);
    }

    /**
     * Stays 0 unless setColorCUSTOM is called.
     */
    private int color;
    private boolean underline;
    private String regex;
    /**
     * Starts empty so into() works even when setLink was never called.
     */
    private String text = "";
    private ClickListener clickListener;

    public WordToSpan setColorCUSTOM(int color) {
        this.color = color;
        return this;
    }

    public WordToSpan setUnderlineURL(boolean underline) {
        this.underline = underline;
        return this;
    }

    public WordToSpan setRegexCUSTOM(String regex) {
        this.regex = regex;
        return this;
    }

    /** The whole text to show. */
    public WordToSpan setLink(String text) {
        this.text = text == null ? "" : text;
        return this;
    }

    public WordToSpan into(TextView textView) {
        SpannableString spannable = new SpannableString(text);
        // With no pattern the text is still shown and made clickable-ready, just with no spans.
        if (regex != null && !regex.isEmpty()) {
            // An invalid pattern makes Pattern.compile throw PatternSyntaxException out of into().
            Matcher m = Pattern.compile(regex).matcher(text);
            while (m.find()) {
                // The matched text is captured per match, so each span reports its own text, e.g.
                // "phrase" for the pattern "phrase".
                final String word = m.group();
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // The listener is read at click time, so one set after into() still
                        // receives clicks; the first argument is always true here.
                        if (clickListener != null) {
                            clickListener.onClick(true, word);
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(color);
                        ds.setUnderlineText(underline);
                    }
                }, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(spannable);
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    public WordToSpan setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }
}
