/*
 * Sets up pull-to-refresh layouts with id recom_pull_refresh_view. Each setupRefreshLayout
 * overload finds the layout in an activity or a root view and passes it to the three-argument
 * form. That form installs a MaterialHeader, can schedule an automatic refresh, and attaches a
 * DefaultPtrHandler. Two small view helpers sit alongside.
 */
package com.fenvovan.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.fenvovan.R;
import com.fenvovan.component.ultraptr.PtrClassicFrameLayout;
import com.fenvovan.component.ultraptr.PtrFrameLayout;
import com.fenvovan.component.ultraptr.header.MaterialHeader;

public class RefreshLayoutHelper {

    /**
     * The drawing cache is copied with createBitmap before the cache is turned off, because
     * turning it off releases the bitmap the view owns. Returns null when no cache could be built.
     */
    public static Bitmap drawViewToBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        if(bitmap == null)
            return null;
        bitmap = Bitmap.createBitmap(bitmap);
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }
    /**
     * Any state other than VISIBLE, INVISIBLE included, becomes VISIBLE.
     */
    public static void toggleVisibility(View view){
        if(view.getVisibility() == View.VISIBLE)
            view.setVisibility(View.GONE);
        else
            view.setVisibility(View.VISIBLE);
    }
    /**
     * autoRefresh defaults to true.
     */
    public static PtrClassicFrameLayout setupRefreshLayout(Activity act){
        return setupRefreshLayout(act, true);
    }
    public static PtrClassicFrameLayout setupRefreshLayout(Activity act, boolean autoRefresh){
        PtrClassicFrameLayout layout = ((PtrClassicFrameLayout)act.findViewById(R.id.recom_pull_refresh_view));
        setupRefreshLayout(layout, act, autoRefresh);
        return layout;
    }


    public static PtrClassicFrameLayout setupRefreshLayout(View rootView, Context context){
        PtrClassicFrameLayout layout = (PtrClassicFrameLayout) rootView.findViewById(R.id.recom_pull_refresh_view);
        setupRefreshLayout(layout, context, true);
        return layout;
    }
    public static PtrClassicFrameLayout setupRefreshLayout(View rootView, Context context, boolean autoRefresh){
        PtrClassicFrameLayout layout = (PtrClassicFrameLayout) rootView.findViewById(R.id.recom_pull_refresh_view);
        setupRefreshLayout(layout, context, autoRefresh);
        return layout;
    }
    public static void setupRefreshLayout(PtrClassicFrameLayout layout, Context context, boolean autoRefresh){
        applyHeader(layout);
        // AutoRefreshRunnable calls autoRefresh(true) 100 ms later through the layout's message
        // queue. The handler is attached in the next step, before that runnable fires, so the
        // automatic refresh reaches DefaultPtrHandler.
        if(autoRefresh)
            layout.postDelayed(new AutoRefreshRunnable(layout), 100);
        layout.setPtrHandler(new DefaultPtrHandler());
    }

    public static void applyHeader(PtrClassicFrameLayout layout){
        Context context = layout.getContext();
        final MaterialHeader header = new MaterialHeader(context);
        int[] colors = context.getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, CommonUtils.dpToPx(context, 15.0F), 0, CommonUtils.dpToPx(context, 10.0F));
        header.setPtrFrameLayout(layout);
        // A refresh shows for at least 500 ms, and the header takes 1500 ms to close.
        layout.setLoadingMinTime(500);
        layout.setDurationToCloseHeader(1500);
        layout.setHeaderView(header);
        // The header is registered as a state listener so it follows the pull and refresh states.
        layout.addStateListener(header);
    }
}
