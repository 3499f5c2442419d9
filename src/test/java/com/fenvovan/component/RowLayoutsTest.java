package com.fenvovan.component;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The flow layout's rows and the grid row's items, as the screens that hold them measure and fill them. */
@RunWith(RobolectricTestRunner.class)
public class RowLayoutsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Five tags of 100 x 20 in 250 px wrap into rows of two: the measured height holds all three rows. The same holds
     *  when the layout is wrap_content and its parent's 250 px come as an at-most spec. */
    @Test
    public void theFlowLayoutIsTallEnoughForEveryRow() {
        for (int mode : new int[]{View.MeasureSpec.EXACTLY, View.MeasureSpec.AT_MOST}) {
            FlowLayout flow = new FlowLayout(context);
            for (int i = 0; i < 5; i++) {
                flow.addView(new View(context), new ViewGroup.LayoutParams(100, 20));
            }
            flow.measure(View.MeasureSpec.makeMeasureSpec(250, mode),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            flow.layout(0, 0, flow.getMeasuredWidth(), flow.getMeasuredHeight());
            assertEquals(250, flow.getMeasuredWidth());
            assertEquals(40, flow.getChildAt(4).getTop());
            assertEquals(60, flow.getMeasuredHeight());
        }
    }

    /** An adapter over texts; fresh makes a new view for every item instead of reusing the one it is given. */
    private static class Texts extends BaseAdapter {
        final List<String> texts = new ArrayList<>();
        final boolean fresh;

        Texts(boolean fresh, String... texts) {
            this.fresh = fresh;
            this.texts.addAll(Arrays.asList(texts));
        }

        void show(String... texts) {
            this.texts.clear();
            this.texts.addAll(Arrays.asList(texts));
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return texts.size();
        }

        @Override
        public Object getItem(int position) {
            return texts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = fresh || convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
            view.setText(texts.get(position));
            return view;
        }
    }

    private static List<String> shown(SimpleGridView grid) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            texts.add(((TextView) grid.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /** After the data changes, the grid shows the adapter's items, once each, whether its views are reused or new. */
    @Test
    public void theGridShowsOnlyTheCurrentItems() {
        for (boolean fresh : new boolean[]{false, true}) {
            SimpleGridView grid = new SimpleGridView(context);
            Texts adapter = new Texts(fresh, "Pop", "Rock", "Jazz");
            grid.setAdapter(adapter);
            adapter.show("Folk", "Blues");
            assertEquals(Arrays.asList("Folk", "Blues"), shown(grid));
            adapter.show("Soul", "Funk", "Disco");
            assertEquals(Arrays.asList("Soul", "Funk", "Disco"), shown(grid));
        }
    }

    /** A tap reaches the item listener with its index; once the listener is cleared, a tap does nothing. */
    @Test
    public void aClearedItemListenerHearsNoMoreTaps() {
        SimpleGridView grid = new SimpleGridView(context);
        grid.setAdapter(new Texts(false, "Pop", "Rock"));
        List<Integer> tapped = new ArrayList<>();
        grid.setOnItemClickListener((parent, child, index, id) -> tapped.add(index));
        grid.getChildAt(1).performClick();
        grid.setOnItemClickListener(null);
        grid.getChildAt(0).performClick();
        assertEquals(Arrays.asList(1), tapped);
    }
}
