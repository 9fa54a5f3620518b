/*
 * Rewraps text entering a TextView so each line fits the content width. It measures the run from
 * the current line start one character at a time and inserts a newline before the character that
 * makes the run too wide.
 */
package calneno.qr;

import android.text.InputFilter;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextPaint;
import android.widget.TextView;

public class WrapTextViewFilter implements InputFilter {
    private final TextView view;

    public WrapTextViewFilter(TextView view) {
        this.view = view;
    }

    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
            int dend) {

        final TextPaint paint = view.getPaint();

        final int availableWidth =
                view.getWidth() - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight();

        StringBuilder newText = new StringBuilder();

        int startIndex = start, tmpIndex = start;

        while (tmpIndex < end) {

            tmpIndex++;

            float w =
                    Layout.getDesiredWidth(source, startIndex, tmpIndex, paint);

            // Example: if "abc" fits but "abcd" does not, "abc" and a newline are appended, and
            // the next line starts at "d".
            if (w > availableWidth) {
                newText.append(source.subSequence(startIndex, tmpIndex - 1));
                newText.append("\n");
                startIndex = tmpIndex - 1;
            } else if (source.charAt(tmpIndex - 1) == '\n') {

                // The source newline is not appended here; it starts the next run and is copied
                // out with it.
                newText.append(source.subSequence(startIndex, tmpIndex - 1));
                startIndex = tmpIndex - 1;

            }

        }

        // Flushes the last line, which never overflowed.
        if (startIndex < end) {
            newText.append(source.subSequence(startIndex, end));
        }

        return newText;

    }
}
