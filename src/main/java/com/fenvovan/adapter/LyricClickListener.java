/*
 * Toggles a sentence's section type according to which half of the screen the tap started on. It
 * uses the raw X that LyricTouchListener stored in the row's tag. The left half toggles between 1
 * and 0 and the right half between 2 and 0; for example, with halfWidth 540, a tap at 800 on type
 * 1 gives 2.
 */
package com.fenvovan.adapter;

import android.view.View;

import com.fenvovan.songlyric.LyricSentence;

class LyricClickListener implements View.OnClickListener {
    final LyricAdapter adapter;
    final LyricSentence sentence;

    LyricClickListener(LyricAdapter adapter, LyricSentence sentence) {
        this.adapter = adapter;
        this.sentence = sentence;
    }

    @Override
    public void onClick(View v) {
        Object x = v.getTag();
        // Without a recorded press position, nothing changes.
        if (x == null || !(x instanceof Float)) {
            return;
        }
        float f = ((Float)x).floatValue();
        if (f <= adapter.halfWidth) {
            if (sentence.sectionType != 1) {
                sentence.sectionType = 1;
            } else {
                sentence.sectionType = 0;
            }
        } else {
            if (sentence.sectionType != 2) {
                sentence.sectionType = 2;
            } else {
                sentence.sectionType = 0;
            }
        }
        adapter.notifyDataSetChanged();
    }
}
