package app.sticky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Local songs list (J: my local songs, LocalSongFragment): rows are grouped under section headers
 * drawn by StickyHeaderItemDecoration from the adapter's header ids; the header of the section at
 * the top stays there and can be tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class StickyHeaderItemDecorationTest {
    private static final int ROW_HEIGHT = 100;
    private static final int HEADER_HEIGHT = 40;

    /** Ten rows; header id = position / 4, so sections start at 0, 4 and 8. Row 9 has no header. */
    static class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements StickyAdapter<RecyclerView.ViewHolder> {
        int headersCreated;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = new View(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ROW_HEIGHT));
            return new RecyclerView.ViewHolder(row) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 10;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            headersCreated++;
            View header = new View(parent.getContext());
            header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, HEADER_HEIGHT));
            return new RecyclerView.ViewHolder(header) { };
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            holder.itemView.setTag(getHeaderId(position));
        }

        @Override
        public long getHeaderId(int position) {
            return position == 9 ? -1 : position / 4;
        }
    }

    private SectionAdapter adapter;
    private RecyclerView list;
    private StickyHeaderItemDecoration decoration;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new SectionAdapter();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        decoration = new StickyHeaderItemDecoration(adapter);
        list.addItemDecoration(decoration);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }

    private int topOffsetOf(int position) {
        Rect outRect = new Rect();
        View child = list.getLayoutManager().findViewByPosition(position);
        decoration.getItemOffsets(outRect, child, list, new RecyclerView.State());
        return outRect.top;
    }

    @Test
    public void headersSitAboveTheFirstRowOfEachSectionOnly() {
        StickyHeaderHelper helper = new StickyHeaderHelper(adapter, null, null, null);
        assertTrue(helper.isHeaderPosition(0, false));
        assertFalse(helper.isHeaderPosition(1, false));
        assertTrue(helper.isHeaderPosition(4, false));
        assertTrue(helper.isHeaderPosition(8, false));
        // A negative header id means the row has no header; positions off the list have none either.
        assertFalse(helper.isHeaderPosition(9, false));
        assertFalse(helper.isHeaderPosition(10, false));
        // Laid out from the end, a section's header belongs to its last row.
        assertTrue(helper.isHeaderPosition(3, true));
        assertFalse(helper.isHeaderPosition(0, true));

        // The list leaves room for the header above each section start, and none elsewhere.
        assertEquals(HEADER_HEIGHT, topOffsetOf(0));
        assertEquals(0, topOffsetOf(1));
        assertEquals(HEADER_HEIGHT, topOffsetOf(4));
        assertEquals(0, topOffsetOf(9));
        View row4 = list.getLayoutManager().findViewByPosition(4);
        assertEquals(4 * ROW_HEIGHT + 2 * HEADER_HEIGHT, row4.getTop());
    }

    @Test
    public void oneHeaderViewServesAWholeSectionUntilInvalidated() {
        View first = decoration.getHeaderView(list, 0);
        assertSame(first, decoration.getHeaderView(list, 3));
        assertEquals(0L, first.getTag());
        View second = decoration.getHeaderView(list, 5);
        assertNotSame(first, second);
        assertEquals(1L, second.getTag());
        // Measured across the list at its own height.
        assertEquals(480, first.getWidth());
        assertEquals(HEADER_HEIGHT, first.getHeight());

        int created = adapter.headersCreated;
        decoration.invalidateHeaders();
        assertNotSame(first, decoration.getHeaderView(list, 0));
        assertEquals(created + 1, adapter.headersCreated);
    }

    @Test
    public void aTapOnTheTopHeaderFindsItsSection() {
        list.scrollBy(0, 150);
        decoration.onDrawOver(new Canvas(Bitmap.createBitmap(480, 2000, Bitmap.Config.ARGB_8888)), list,
                new RecyclerView.State());
        // Row 1 is the first row shown, yet section 0's header stays pinned at the top.
        assertEquals(0, decoration.getHeaderIndexAt(10, 10));
        // Below the pinned header, the header of section 1 is drawn above row 4.
        View row4 = list.getLayoutManager().findViewByPosition(4);
        assertEquals(4, decoration.getHeaderIndexAt(10, row4.getTop() - HEADER_HEIGHT / 2));
        assertEquals(-1, decoration.getHeaderIndexAt(10, row4.getTop() + ROW_HEIGHT / 2));
    }
}
