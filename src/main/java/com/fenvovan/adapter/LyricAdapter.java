/*
 * Lists lyric sentences and colors each one by its section type; when built as clickable, it lets
 * a tap mark a sentence. A LyricTouchListener records where a press started, and a
 * LyricClickListener uses that point to toggle the type by screen half, after which the whole list
 * is rebound. setRangeFlag sets the type for a range of sentences at once.
 */
package com.fenvovan.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.songlyric.LyricSentence;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.ViewFinder;

import java.util.List;

public class LyricAdapter extends RecyclerView.Adapter<LyricAdapter.LyricViewHolder> {
    private List<LyricSentence> sentences;
    private LayoutInflater inflater;
    /**
     * Half the screen width in pixels, the split point used by LyricClickListener; for example,
     * 540 on a 1080 px wide screen.
     */
    float halfWidth;
    private Context context;
    private boolean clickable;

    public LyricAdapter(Activity activity, List<LyricSentence> sentences, boolean clickable) {
        this.sentences = sentences;
        inflater = LayoutInflater.from(activity);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        halfWidth = (float)dm.widthPixels / 2.0f;
        context = activity;
        this.clickable = clickable;
    }

    public LyricSentence getItem(int position) {
        if (sentences == null || position < 0 || position >= sentences.size()) {
            return null;
        }
        return sentences.get(position);
    }

    @Override
    public int getItemCount() {
        return sentences == null ? 0 : sentences.size();
    }

    @Override
    public void onBindViewHolder(LyricViewHolder holder, int pos) {
        LyricSentence sentence = sentences.get(pos);
        String text = sentence.text;
        holder.textView.setText(text);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
        // Only the first row gets a 12 dp top margin. Other rows reset it to 0, because a recycled
        // view may still carry it.
        if (pos == 0) {
            params.topMargin = CommonUtils.dpToPx(context, 12.0f);
        } else {
            params.topMargin = 0;
        }
        applyTextColor(holder, sentence, pos);
        // A non-clickable adapter attaches no listeners.
        if (!clickable) {
            return;
        }
        holder.itemView.setOnClickListener(new LyricClickListener(this, sentence));
        holder.itemView.setOnTouchListener(new LyricTouchListener(this, holder));
    }

    @Override
    public LyricViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = inflater.inflate(R.layout.lyric_market_item, parent, false);
        return new LyricViewHolder(view);
    }

    /**
     * The range is inclusive, so start 2 and end 4 sets three sentences. An invalid range
     * (negative start, end past the last index, or end before start) is ignored and nothing is
     * rebound.
     */
    public void setRangeFlag(int start, int end, int flag) {
        int size = sentences.size();
        if (start < 0 || end >= size || end < start) {
            return;
        }
        while (start <= end) {
            LyricSentence sentence = sentences.get(start);
            sentence.sectionType = flag;
            ++start;
        }
        notifyDataSetChanged();
    }

    /**
     * Clears compound drawables first, then picks a color: white for type 0, red for type 1 and
     * blue for any other value.
     */
    private void applyTextColor(LyricViewHolder holder, LyricSentence sentence, int pos) {
        holder.textView.setCompoundDrawablesWithIntrinsicBounds(null,
                null, null, null);

        switch (sentence.sectionType) {
            case 0:
                holder.textView.setTextColor(
                        context.getResources().getColor(
                                R.color.defined_pure_white));
                break;

            case 1:
                holder.textView.setTextColor(
                        context.getResources().getColor(
                                R.color.defined_red));
                break;

            default:
                holder.textView.setTextColor(
                        context.getResources().getColor(
                                R.color.defined_blue2));
                break;
        }
    }

    public static class LyricViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public LyricViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) ViewFinder.findView(itemView, R.id.text);
        }
    }
}
