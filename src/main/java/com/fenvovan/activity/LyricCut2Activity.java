/*
 * Lets the user choose a run of lyric sentences from a song's local lyric file and start a
 * recording limited to that run. initContent checks the "info" extra and the lyric file, parses
 * the sentences, and pads them with null rows. It then attaches scroll, item-touch, layout and
 * handle-touch listeners, each built with this activity. updateSelectionHint turns the selection
 * into whole seconds. onClick on start_record turns it into millisecond start and end times for
 * Navigator.openSingSongRange, but only when the length is between 5 and 60 seconds.
 */
package com.fenvovan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.api.MusicStorage;
import com.fenvovan.api.StatusBarHelper;
import com.fenvovan.model.SongInfo;
import com.fenvovan.songlyric.LyricParser;
import com.fenvovan.songlyric.LyricSentence;
import com.fenvovan.util.Navigator;
import com.fenvovan.util.ToastUtil;
import com.utils.RecyclerHelper;
import com.utils.ViewInject;
import com.utils.ViewInjector;

import java.io.File;
import java.util.List;

public class LyricCut2Activity extends BaseActivity implements View.OnClickListener {
    @ViewInject(bindClick = true, id = R.id.start_record)
    private Button start_record;
    @ViewInject(id = R.id.list)
    RecyclerView list;
    @ViewInject(id = R.id.tv_content)
    private TextView tv_content;
    @ViewInject(id = R.id.action_title)
    private TextView tv_title;
    @ViewInject(id = R.id.title_layout)
    private View mTitleLayout;
    @ViewInject(id = R.id.fl_left)
    View mLeftView;
    @ViewInject(id = R.id.fl_right)
    View mRightView;
    private SongInfo songInfo;
    LyricAdapter adapter;
    /**
     * Number of null rows added at each end; currentIndex and selectedEnd are positions in the
     * padded list.
     */
    int preloadCount = 1;
    /**
     * The selection runs after currentIndex (exclusive) through selectedEnd (inclusive), as in
     * markRange; the defaults select positions 1 to 3.
     */
    int currentIndex = 0;
    int selectedEnd = 3;
    /**
     * Last length from updateSelectionHint, in whole seconds; onClick tests it against 5 and 60.
     */
    private int selectedSeconds;
    private File file;
    int maxLyricSeconds = 50;
    boolean isScrolling;
    boolean isDragging;
    float touchStartY;
    float touchStartX;
    int lastIndex;
    int dragOffset;
    float scrollVelocity;
    int viewportTop;
    int viewportBottom;
    GestureDetector gestureDetector;
    GestureDetector.OnGestureListener gestureListener = new LyricCutGestureListener(this);
    RecyclerView.OnScrollListener scrollListener = new LyricCutScrollListener(this);//滚动监听
    RecyclerView.OnItemTouchListener itemTouchListener = new LyricCutTouchInterceptor(this);//RecyclerView子项目监听
    /**
     * Multiplier for handle movement in offsetHandles; at 1 the handles move exactly dy pixels.
     */
    private float scaleFactor = 1.f;
    View.OnTouchListener touchListener = new LyricCutTouchListener(this);
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new LyricCutLayoutListener(this);

    void showError(String message) {
        Log.w("Lyric", message);
    }

    // Adds empty rows before and after the lyrics
    private void padWithEmptyItems(List<LyricSentence> items) {
        if (items != null && preloadCount > 0)
            for (int i = 0; i < preloadCount; i++) {
                items.add(null);
                items.add(0, null);
            }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_record:
                int selectedSeconds = this.selectedSeconds;

                // Lengths outside 5..60 seconds show a toast and do not navigate.
                if (selectedSeconds > 60) {
                    ToastUtil.showLongText(getString(R.string.over_fragment_limit, 60));
                    return;
                }
                if (selectedSeconds < 5) {
                    ToastUtil.showLongText(getString(R.string.over_fragment_limit_min, String.valueOf(5)));
                    return;
                }

                // First selected sentence, since currentIndex is exclusive; if it lies past the
                // end, the click does nothing.
                int firstIndex = currentIndex + 1;
                if (firstIndex >= adapter.getItemCount())
                    return;

                LyricSentence startSentence = adapter.getItem(firstIndex);
                // Same clamp as updateSelectionHint, so a trailing pad row is never taken as the end.
                int endIndex = Math.min(selectedEnd, adapter.getItemCount() - preloadCount * 2);
                // Example: 10 sentences padded to 12 rows gives a clamp of 12 - 2 = 10, the last
                // real sentence.
                LyricSentence endSentence = adapter.getItem(endIndex);

                // Starts 500 ms before the first sentence and ends 2000 ms after the last, then
                // trims both so they do not reach into neighbouring sentences.
                int startTime = startSentence.startTime - 500;
                int endTime = endSentence.endTime + 2000;

                // For 12 rows this holds when selectedEnd < 10, so selectedEnd + 1 is a real
                // sentence. endTime is then capped one ms before that sentence starts, e.g. an end
                // at 22000 with the next start at 21000 becomes 20999.
                if (selectedEnd < adapter.getItemCount() - 1 - preloadCount) {
                    LyricSentence nextAfterEnd = adapter.getItem(selectedEnd + 1);
                    if (endTime >= nextAfterEnd.startTime)
                        endTime = nextAfterEnd.startTime - 1;
                } else {
                    // When the selection reaches the last sentence, endTime is reduced by that
                    // sentence's startTime if it is at least twice it. Example: startTime 30000
                    // and endTime 62000 give 32000. updateSelectionHint applies the same rule.
                    LyricSentence endItem = adapter.getItem(endIndex);

                    if (endTime >= endItem.startTime * 2)
                        endTime -= endItem.startTime;
                }

                // Moves startTime past the end of the previous row; a null pad row leaves it
                // unchanged. Example: the previous row ends at 9800 and startTime is 9500, so
                // startTime becomes 9801.
                if (firstIndex > 0) {
                    LyricSentence prevItem = adapter.getItem(firstIndex - 1);
                    if (prevItem != null && startTime <= prevItem.endTime)
                        startTime = prevItem.endTime + 1;
                }

                SongInfo songInfo = getIntent().getParcelableExtra("info");

                // Times are in milliseconds; the activity finishes right after handing off.
                Navigator.openSingSongRange(songInfo, 4, startTime, endTime);

                finish();
                break;
        }
    }

    @Override
    public void setTranslucentStatusBar(boolean translucent) {
        // Below KitKat the call does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return;

        // Clearing is always applied, while setting needs statusBarAllowed. The mask limits
        // setFlags to FLAG_TRANSLUCENT_STATUS alone.
        if (!translucent || super.statusBarAllowed) {
            getWindow().setFlags(
                    translucent ? WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                            : 0,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            StatusBarHelper statusBar = new StatusBarHelper(this);
            statusBar.setTranslucent(translucent);
            if (translucent) {
                setStatusBarColor(statusBar);
            }

            StatusBarHelper.StatusBarInsets insets = statusBar.getInsets();
            // When translucent, the title layout is padded down by the status bar's top inset;
            // otherwise its top padding is 0.
            mTitleLayout.setPadding(0, translucent ? insets.getTopInset(false) : 0, 0, 0);
        }
    }

    /**
     * Rounds the selected length up to whole seconds, e.g. start 10000 and end 24200 give 14200
     * ms, which shows as 15. It stays 0 if selectedEnd is before the first selected row or either
     * end row is a null pad. The text turns white above 60.
     */
    final void updateSelectionHint() {
        int firstIndex = Math.max(0, currentIndex + preloadCount);
        int seconds = 0;

        if (selectedEnd >= firstIndex) {
            LyricSentence startSentence = adapter.getItem(firstIndex);
            LyricSentence endSentence = adapter.getItem(Math.min(selectedEnd, adapter.getItemCount() - preloadCount * 2));

            if (endSentence != null && startSentence != null) {
                long selectedTime = endSentence.endTime;

                // Applies only when the clamped end index is at or after getItemCount() -
                // preloadCount - 1, the last real sentence.
                if (selectedTime - endSentence.startTime * 2 > 0 && Math.min(selectedEnd, adapter.getItemCount() - preloadCount * 2) >= adapter.getItemCount() - preloadCount - 1) {
                    selectedTime -= endSentence.startTime;
                }

                long duration = Math.max(0, selectedTime - startSentence.startTime);
                seconds = (int) Math.ceil(duration / 1000.d);
            }
        }

        this.tv_content.setText(getString(R.string.lyric_cut_choice, String.valueOf(60), String.valueOf(seconds)));
        selectedSeconds = seconds;

        if (selectedSeconds > 60) {
            tv_content.setTextColor(Color.WHITE);
        } else {
            tv_content.setTextColor(getResources().getColor(R.color.defined_light_white3));
        }
    }

    final void offsetHandles(int dy) {
        // Both handles move by the same amount, with the int cast truncating: dy 3 at scale 1.5
        // gives 4.
        int scaledDy = (int) (dy * scaleFactor);

        mLeftView.offsetTopAndBottom(scaledDy);
        mRightView.offsetTopAndBottom(scaledDy);
    }

    final void scrollListBy(int dy) {
        // Scrolls vertically only.
        list.scrollBy(0, dy);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // Inflated by hand so ViewInjector can bind the @ViewInject fields from this view before
        // it becomes the content view.
        final View view = getLayoutInflater().inflate(R.layout.act_lyric_cut, null);
        ViewInjector.injectViewsToSuperclass(this, view, this);
        setContentView(view);
        // prepareLyricFile has already finished the activity on failure, so returning skips all
        // setup.
        if (!prepareLyricFile()) {
            return;
        }
        tv_title.setText(R.string.lyric_cut_title);
        RecyclerHelper.setupLinearVertical(list);
        list.addOnScrollListener(scrollListener);
        mLeftView.setOnTouchListener(touchListener);
        mRightView.setOnTouchListener(touchListener);
        gestureDetector = new GestureDetector(getActivityContext(), gestureListener);

        LyricParser parser = LyricParser.getInstance();
        // If parsing fails, a toast is shown and the activity finishes before any adapter is
        // attached.
        if (!parser.loadSentences(file, false)) {
            ToastUtil.showShort(R.string.not_find_lyric_file);
            finish();
            return;
        }
        if (adapter == null)
            adapter = new LyricAdapter();
        // This local name hides the RecyclerView field, which is why the RecyclerView is reached
        // as this.list below.
        List<LyricSentence> list = parser.getSentences();
        padWithEmptyItems(list);
        adapter.setLyrics(list);
        // With the defaults, positions 1 to 3 are highlighted before the adapter is attached.
        adapter.markRange(currentIndex, selectedEnd);
        this.list.setAdapter(adapter);
        // Add layout observer
        this.list.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // Adds item touch handling after the adapter and layout observer are set.
        this.list.addOnItemTouchListener(itemTouchListener);
    }

    /**
     * Gives the top y that centres the handle on the touch point, e.g. touchY 300 with a 40 px
     * tall handle gives 280. It relies on the handle having been measured.
     */
    float computeHandleOffset(float touchY, View handle) {
        float sourceY = touchY;
        int staticOffset = handle.getMeasuredHeight() / 2;
        return sourceY - staticOffset;
    }

    /**
     * Converts a touch point into the adapter position of the row under it.
     */
    int getPositionByView(float eventX, float eventY) {
        View view = list.findChildViewUnder(eventX, eventY);
        return list.getChildAdapterPosition(view);
    }

    /**
     * Holds the padded sentence list and a highlight flag for each position; null entries are pad
     * rows.
     */
    public class LyricAdapter extends RecyclerView.Adapter {
        private List<LyricSentence> lyrics;
        private SparseBooleanArray highlighted = new SparseBooleanArray();

        public void setLyrics(List<LyricSentence> items) {
            lyrics = items;
            notifyDataSetChanged();
        }

        public LyricSentence getItem(int position) {
            // No bounds check is made, so a position outside the list throws from List.get; a null
            // list gives null.
            return lyrics == null ? null : lyrics.get(position);
        }

        @Override
        public int getItemCount() {
            return lyrics == null ? 0 : lyrics.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LyricViewHolder(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.lyric_market_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((LyricViewHolder) holder).bind(position);
        }

        /**
         * Rewrites the flag for every position, so an earlier range is cleared, e.g. markRange(0,
         * 3) highlights 1, 2 and 3. Nothing is notified here, so rows pick up the change only when
         * they are bound again.
         */
        public void markRange(int firstExclusive, int lastInclusive) {
            int itemCount = getItemCount();

            for (int i = 0; i < itemCount; i++) {
                if (i > firstExclusive && i <= lastInclusive) {
                    highlighted.put(i, true);
                } else {
                    highlighted.put(i, false);
                }
            }
        }

        public class LyricViewHolder extends RecyclerView.ViewHolder {
            public TextView textView;

            public LyricViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.text);
                // Default look; bind switches to the highlight colour for marked sentences.
                textView.setTextColor(Color.WHITE);
                textView.setGravity(Gravity.CENTER);
            }

            public void bind(int position) {
                LyricSentence sentence = getItem(position);

                if (sentence != null) {
                    textView.setText(sentence.text);

                    if (highlighted.get(position)) {
                        textView.setTextColor(LyricCut2Activity.this.getActivityContext().getResources().getColor(R.color.defined_a91932));
                    } else {
                        textView.setTextColor(Color.WHITE);
                    }
                } else {
                    // Pad rows show a single space.
                    textView.setText(" ");
                }
            }
        }
    }

    /**
     * Finishes the activity and returns false when the extra is missing, when songInfo.lyric has
     * no local path, or when the file does not exist. The last two cases also show a toast.
     */
    private boolean prepareLyricFile() {
        songInfo = getIntent().getParcelableExtra("info");

        if (songInfo == null) {
            finish();
            return false;
        }
        String lyricPath = MusicStorage.getDefaultInstance().getLocalPath(songInfo.lyric);
        if (TextUtils.isEmpty(lyricPath)) {
            ToastUtil.showShort(R.string.not_find_lyric_file);
            finish();
            return false;
        }
        this.file = new File(lyricPath);
        if (!file.exists()) {
            ToastUtil.showShort(R.string.not_find_lyric_file);
            finish();
            return false;
        }
        return true;
    }

    /**
     * Stores the SongInfo as "info", which prepareLyricFile and onClick read back.
     */
    public static Intent createIntent(Context context, SongInfo info) {
        Intent intent = new Intent(context, LyricCut2Activity.class);
        intent.putExtra("info", info);
        return intent;
    }

    @Override
    protected int getStatusBarColor() {
        return 0;
    }
}
