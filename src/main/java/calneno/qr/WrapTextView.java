package calneno.qr;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows text wrapped by WrapTextViewFilter at the current width, but getText and length report the
 * original, unwrapped text.
 */
public class WrapTextView extends TextView {

    private CharSequence mOrgText;
    private BufferType mOrgBufferType;

    public WrapTextView(Context context) {
        super(context);
        this.mOrgText = "";
        this.mOrgBufferType = BufferType.NORMAL;
        // setFilters replaces the whole filter array, so any filters set from attributes are
        // dropped.
        this.setFilters(new InputFilter[] {
            new WrapTextViewFilter(this)
        });
    }

    public WrapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text from the layout's attributes was set by the super constructor.
        this.mOrgText = super.getText();
        this.mOrgBufferType = BufferType.NORMAL;
        this.setFilters(new InputFilter[] {
            new WrapTextViewFilter(this)
        });

    }

    public WrapTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The text from the layout's attributes was set by the super constructor.
        this.mOrgText = super.getText();
        this.mOrgBufferType = BufferType.NORMAL;
        this.setFilters(new InputFilter[] {
            new WrapTextViewFilter(this)
        });

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Re-setting the stored original text reruns the filter against the width after layout.
        // Before layout the width may still be 0. Only a changed frame does so, as setText asks for
        // another layout.
        super.onLayout(changed, left, top, right, bottom);
        if (changed) this.setText(mOrgText, mOrgBufferType);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Stored before super.setText, so the saved copy is the text before the filter inserts
        // line breaks.
        mOrgText = text;
        mOrgBufferType = type;
        super.setText(text, type);
    }

    @Override
    public CharSequence getText() {
        // Callers get the unwrapped text, not the displayed one.
        return mOrgText;
    }

    @Override
    public int length() {
        return mOrgText.length();
    }

}
