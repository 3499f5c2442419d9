/*
 * Shows a bottom sheet for rating an event, either as a read-only summary of the user's stars and
 * comment total or as a prompt to rate. newInstance stores the display type, song id and
 * EventDataInfo in the arguments. onCreate reads them and registers the dialog with ApiClient for
 * "event.judge" replies. onViewCreated looks up two ViewStubs, and refreshContent inflates the one
 * that matches showType. When onData sees code 0 outside summary mode, it updates eventData and
 * switches to the summary; onError instead clears myStar and shows a failure toast.
 */
package com.fenvovan.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.R;
import com.fenvovan.api.ApiClient;
import com.fenvovan.component.RatingBar;
import com.fenvovan.model.gson.EventDataInfo;
import com.fenvovan.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RatingDialog extends DialogFragment implements View.OnClickListener, ApiClient.DataListener {
    EventDataInfo eventData;
    long songId;
    /**
     * Display mode: 1 is the summary, 3 is the prompt without a star bar, and any other value is
     * the prompt with clickable stars. It stays 2 only when there are no arguments; with arguments
     * lacking "show_type" it becomes 0.
     */
    private int showType = 2;
    private DisplayMetrics displayMetrics;
    private ViewStub noCommentStub;
    private ViewStub commentStub;
    private ImageView decorationsView;
    private View noCommentView;
    private TextView currentLevelText;
    private TextView totalCommentText;

    /**
     * Builds whichever view showType selects. Both branches load the same fill and empty star
     * drawables and size the stars from the fill image's intrinsic width.
     */
    private void refreshContent() {
        if (showType == 1) {
            decorationsView.setVisibility(View.VISIBLE);
            View view = commentStub.inflate();
            currentLevelText = (TextView) view.findViewById(R.id.tv_current_level);
            totalCommentText = (TextView) view.findViewById(R.id.tv_total_comment);
            RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rb_star);
            // The summary's stars only display eventData.myStar and do not react to taps.
            ratingBar.setClickable(false);
            Drawable drawable = getResources().getDrawable(R.drawable.dlg_rating_star_press);
            ratingBar.setStarImageSize(drawable.getIntrinsicWidth());
            ratingBar.setStarFillDrawable(drawable);
            ratingBar.setStarEmptyDrawable(getResources().getDrawable(R.drawable.dlg_rating_star_normal));
            ratingBar.setStar(eventData.myStar);
            showTotalComment(eventData.judgeCount);
        } else {
            decorationsView.setVisibility(View.INVISIBLE);
            noCommentView = noCommentStub.inflate();
            TextView hintText = (TextView) noCommentView.findViewById(R.id.tv_hint);
            RatingBar ratingBar = (RatingBar) noCommentView.findViewById(R.id.rb_star);
            Drawable drawable = getResources().getDrawable(R.drawable.dlg_rating_star_press);
            ratingBar.setStarImageSize(drawable.getIntrinsicWidth());
            ratingBar.setStarFillDrawable(drawable);
            ratingBar.setStarEmptyDrawable(getResources().getDrawable(R.drawable.dlg_rating_star_normal));
            // Only the prompt's star bar is clickable and gets a rating-change listener.
            ratingBar.setClickable(true);
            ratingBar.setOnRatingChangeListener(new RatingChangeListener(this));
            // Mode 3 keeps the hint text but removes the star bar from the layout.
            if (showType == 3) {
                hintText.setText(getString(R.string.event_comment_no_star));
                ratingBar.setVisibility(View.GONE);
            } else {
                hintText.setText(getString(R.string.event_comment_need_you));
                ratingBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Unchecked cast to the caller's expected view type; it goes through getView(), so it works
     * only after onCreateView has returned a view.
     */
    private <T extends View> T findView(int resId) {
        return (T) getView().findViewById(resId);
    }

    private void showTotalComment(int total) {
        // Fills the format string with the total, which onData has already incremented when called
        // from the summary branch.
        totalCommentText.setText(getString(R.string.format_has_comment, total));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, with the transparent dialog style applied.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle_Transparent);
        displayMetrics = getResources().getDisplayMetrics();
        Bundle arguments = getArguments();
        if (arguments != null) {
            eventData = arguments.getParcelable("data");
            songId = arguments.getLong("songId");
            showType = arguments.getInt("show_type");
        }
        // Registers this dialog for "event.judge" replies, which arrive in onData or onError.
        ApiRequest r = new ApiRequest();
        r.addCommand("event.judge");
        ApiClient.getInstance().registerListener(this, r);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_rating, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findView(R.id.img_close).setOnClickListener(this);
        decorationsView = findView(R.id.img_decorations);
        commentStub = findView(R.id.vs_comment);
        noCommentStub = findView(R.id.vs_no_comment);
        // refreshContent needs decorationsView and both stubs, so it runs only after the lookups
        // above.
        refreshContent();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.img_close) {
            // Allowing state loss lets the close button work even after the host has saved its
            // state.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The width is the display width in pixels read in onCreate, and the height follows the
        // content. The dismiss listener is set again on every resume.
        params.width = displayMetrics.widthPixels;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getDialog().setOnDismissListener(new RatingDismissListener(this));
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Committing with state loss allowed means showing after the host saved its state does not
        // throw IllegalStateException. The cost is that the dialog is not restored afterwards.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public static RatingDialog newInstance(int type, long songId, EventDataInfo eventDataInfo) {
        RatingDialog ratingDialog = new RatingDialog();
        Bundle args = new Bundle();
        args.putInt("show_type", type);
        args.putLong("songId", songId);
        args.putParcelable("data", eventDataInfo);
        ratingDialog.setArguments(args);
        return ratingDialog;
    }

    private void switchToCommentView() {
        // Summary mode is set first so refreshContent takes the summary branch; the prompt view
        // inflated earlier is then hidden.
        showType = 1;
        refreshContent();
        noCommentView.setVisibility(View.GONE);
    }

    @Override
    public void onData(String func, Object object) {
        JSONObject jsonObject = (JSONObject) object;
        if (jsonObject != null) {
            int code = jsonObject.optInt("code");
            // Only the first code 0 updates the counters and shows the summary, which inflates
            // once. A later answer, a non-zero code or a malformed "data" string leaves eventData
            // and the view unchanged.
            if (code == 0 && showType != 1) {
                String string = jsonObject.optString("data");
                try {
                    JSONObject data = new JSONObject(string);
                    eventData.score = data.optInt("score");
                    eventData.rank = data.optInt("rank");
                    // One more judgement is recorded: judgeCount rises and judgeNum falls by one,
                    // so 4 and 2 become 5 and 1. The new judgeCount is what the summary shows.
                    eventData.judgeCount++;
                    eventData.judgeNum--;
                    switchToCommentView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onError(String func, HttpError error) {
        // Clears the locally held star count before telling the user the rating failed.
        eventData.myStar = 0;
        ToastUtil.showShort(R.string.event_comment_faiture);
    }
}
