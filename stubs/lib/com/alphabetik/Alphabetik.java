/*
 * Stand-in for the Alphabetik letter-index view (an outside library that no package registry
 * serves). Written from this app's callers only: a vertical column of letters; tapping one calls
 * the SectionIndexClickListener with the letter's position and text, and one letter can be shown
 * in bold.
 */
package com.alphabetik;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Alphabetik extends LinearLayout {

    public interface SectionIndexClickListener {
        void onItemClick(View view, int position, String character);
    }

    private SectionIndexClickListener listener;

    public Alphabetik(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Replaces the letters shown, one row each, top to bottom. */
    public void setAlphabet(String[] alphabet) {
        removeAllViews();
        for (int i = 0; i < alphabet.length; i++) {
            final int position = i;
            final String letter = alphabet[i];
            TextView row = new TextView(getContext());
            row.setText(letter);
            row.setGravity(Gravity.CENTER);
            row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f));
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, position, letter);
                    }
                }
            });
            addView(row);
        }
    }

    /** Shows the given letter in bold and all others in normal weight. */
    public void setLetterToBold(String letter) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView row = (TextView) getChildAt(i);
            boolean bold = row.getText().toString().equals(letter);
            row.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    public void onSectionIndexClickListener(SectionIndexClickListener listener) {
        this.listener = listener;
    }
}
