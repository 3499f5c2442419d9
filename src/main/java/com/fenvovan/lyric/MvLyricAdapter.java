package com.fenvovan.lyric;

import android.app.Activity;
import android.graphics.Point;

import com.fenvovan.adapter.LyricAdapter;
import com.fenvovan.songlyric.LyricSentence;
import com.fenvovan.util.LyricHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Lyric lines of the MV cut screen. A line in section 3 lies outside the cut; a line given to a
 * singer (section 1 or 2, by a tap when clickable, or from the creator's cut) lies inside it. The
 * cut runs from the start of the first line inside to the end of the last one.
 */
public class MvLyricAdapter extends LyricAdapter {
    private final List<LyricSentence> sentences;

    public MvLyricAdapter(Activity activity, List<LyricSentence> sentences, boolean clickable) {
        super(activity, sentences, clickable);
        this.sentences = sentences;
    }

    /**
     * Start of the cut in milliseconds, or -1 while no line is inside it.
     */
    public int getCutStartMs() {
        for (LyricSentence sentence : sentences) {
            if (sentence.sectionType != 3) {
                return sentence.startTime;
            }
        }
        return -1;
    }

    /**
     * End of the cut in milliseconds, or -1 while no line is inside it.
     */
    public int getCutEndMs() {
        for (int i = sentences.size() - 1; i >= 0; i--) {
            if (sentences.get(i).sectionType != 3) {
                return sentences.get(i).endTime;
            }
        }
        return -1;
    }

    /**
     * Replays a creator's cut (the chorusInfo JSON: "creator" and "chorus" arrays of "{start,end}"
     * ranges in milliseconds) onto the lines: a line lying wholly inside a creator range goes to
     * section 1, inside a chorus range to section 0; other lines keep their section.
     */
    public void addCuts(String chorusInfo) {
        try {
            JSONObject json = new JSONObject(chorusInfo);
            markRanges(LyricHelper.parsePoints(json.optJSONArray("creator")), 1);
            markRanges(LyricHelper.parsePoints(json.optJSONArray("chorus")), 0);
        } catch (JSONException e) {
            return;
        }
        notifyDataSetChanged();
    }

    private void markRanges(List<Point> ranges, int section) {
        if (ranges == null) {
            return;
        }
        for (Point range : ranges) {
            for (LyricSentence sentence : sentences) {
                if (sentence.startTime >= range.x && sentence.endTime <= range.y) {
                    sentence.sectionType = section;
                }
            }
        }
    }
}
