/*
 * Lets the user share a song to the feed with an optional description. checkUserState reads the
 * "info" extra: a ShareInfo closes the screen at once, and anything else is treated as a
 * SongSummary that fills the song card and the description field. Tapping the right action button
 * calls onUpload, which sends the share through SongApi. The listener registered for request code
 * 4051 in initContent then gets onList on success, which toasts and finishes, or onError, which
 * hides the spinner and allows another try; releaseResources removes that listener.
 */
package com.fenvovan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.api.SongApi;
import com.fenvovan.model.ShareInfo;
import com.fenvovan.model.SongSummary;
import com.fenvovan.util.DurationFormatter;
import com.fenvovan.util.ToastUtil;

import java.util.List;

public class ShareActivity extends BaseActivity implements SongApi.ListCallback, View.OnClickListener {
    private View loadingView;
    private SongSummary song;
    private boolean uploading;
    /**
     * Caps the description through the input filter set up in checkUserState.
     */
    public static int maxDescLength = 140;
    EditText descEdit = null;
    TextView limitTipsView = null;

    private void checkUserState() {
        Intent intent = getIntent();
        Parcelable value = intent.getParcelableExtra("info");
        // A ShareInfo extra only closes the screen; for any other value the cast below requires a
        // SongSummary.
        if(value instanceof ShareInfo){
            finish();
        }else{
            song = (SongSummary)value;
            findTextView(R.id.action_title).setText(R.string.share_to_feed);
            TextView tv = findTextView(R.id.action_right);
            tv.setText(R.string.share);
            tv.setOnClickListener(ShareActivity.this);
            tv.setVisibility(View.VISIBLE);

            descEdit = findEditText(R.id.share_et_desc);
            descEdit.setHint(getString(R.string.share_song_tips, song.nick, song.name));
            // The filter limits typed and pasted text to maxDescLength characters, 140 by default.
            descEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxDescLength) });
            descEdit.addTextChangedListener(new ShareTextWatcher(this));

            limitTipsView = findTextView(R.id.tv_limit_tips);
            loadingView = findViewById(R.id.loading);
            loadingView.setVisibility(View.GONE);
            ((TextView)(loadingView.findViewById(R.id.title))).setText(R.string.sharing);

            timeView = findTextView(R.id.work_song_item_time);
            timeView.setTextSize(10);
            String duration = getString(R.string.time,DurationFormatter.formatDuration(song.length));
            if (duration == null) {
                timeView.setVisibility(View.GONE);
            } else {
                timeView.setText(duration);
            }
            // Runs ShareSelectionTask 100 ms later on the edit text's message queue rather than
            // during setup.
            descEdit.postDelayed(new ShareSelectionTask(ShareActivity.this), 100);
            findViewById(R.id.mediacontroller_progress).setVisibility(View.GONE);
            ImageView icon = findImageView(R.id.work_song_item_icon);
            ImageLoader.getInstance().displayImage(song.head, icon, AppApplication.getInstance().getDefaultImageOptions());
            findTextView(R.id.work_song_item_name).setText(song.name);
            findTextView(R.id.work_song_item_artist).setText(
                    ShareActivity.this.getResources().getString(R.string.singer_name, song.nick));
        }
        
    }

    private TextView timeView;

    @Override
    public void onClick(View view){
        int id = view.getId();
        switch(id){
        case R.id.action_right:
            onUpload(view);
            break;
        default:
            break;
        }
    }
    
    /**
     * The synchronized method and the uploading flag allow one share request at a time. The flag
     * is cleared only in onError; on success the screen finishes instead.
     */
    public synchronized void onUpload(View v) {
        loadingView.setVisibility(View.VISIBLE);
        if (uploading) {
            return;
        }

        uploading = true;
        
        String tDesc = descEdit.getText().toString();

        if (song != null) {
            // An empty description falls back to the same text used as the hint, so the share
            // always carries a description.
            if(tDesc == null || tDesc.length() == 0){
                tDesc = getString(R.string.share_song_tips, song.nick, song.name);
            }
            // The result comes back through onList or onError, registered for request 4051.
            SongApi.getInstance().shareDynamic(song.id, tDesc, 0);
        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Removes the listener registered in initContent so SongApi stops calling this activity
        // after it is released.
        SongApi.getInstance().removeListener(4051);
    }

    @Override
    public void onList(List<?> list, int reqCode) {
        ToastUtil.showShort(R.string.share_success, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        loadingView.setVisibility(View.GONE);
        finish();
    }
    
    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Registered before checkUserState so any share started from this screen already has its
        // listener.
        SongApi.getInstance().registerListener(this, 4051);
        checkUserState();
    }

    @Override
    public void onError(int reqCode, String error) {
        loadingView.setVisibility(View.GONE);
        this.uploading = false;
    }

}
