/*
 * Stand-in for com.borjabravo:readmoretextview's ReadMoreTextView (not served by the registries
 * here), with the members the app calls: a TextView whose long text shows collapsed to its first
 * characters followed by a "Read more" link, which expands it, and "Read less", which collapses it.
 */
package com.borjabravo.readmoretextview;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class ReadMoreTextView extends AppCompatTextView {
    private static final int TRIM_LENGTH = 240;
    private CharSequence fullText;
    private boolean collapsed = true;

    public ReadMoreTextView(Context context) {
        this(context, null);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        fullText = text;
        collapsed = true;
        show(type);
    }

    private void show(BufferType type) {
        if (fullText == null || fullText.length() <= TRIM_LENGTH) {
            super.setText(fullText, type);
            return;
        }
        SpannableStringBuilder shown = new SpannableStringBuilder(collapsed ? fullText.subSequence(0, TRIM_LENGTH) : fullText);
        String toggle = collapsed ? "... Read more" : " Read less";
        int start = shown.length();
        shown.append(toggle);
        shown.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                collapsed = !collapsed;
                show(BufferType.SPANNABLE);
            }
        }, start + (collapsed ? 4 : 1), shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        super.setText(shown, BufferType.SPANNABLE);
    }
}
