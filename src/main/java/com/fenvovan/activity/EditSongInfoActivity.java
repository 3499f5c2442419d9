/*
 * Edits a song's description, and also its name when the song has no melody id, then submits the
 * change. initContent sets the layout, runs initViews and registers on EventBus. submit validates
 * the input, remembers the raw new values and sends the request through SongApi while a loading
 * dialog shows. The reply comes back as event 1059 in onEventMainThread, which copies the
 * remembered values into songInfo on success; releaseResources unregisters and dismisses any
 * loading dialog.
 */
package com.fenvovan.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.api.SongApi;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.dialog.AlertLoadingDialog;
import com.fenvovan.event.EventMessage;
import com.fenvovan.model.SongSummary;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.DialogUtils;
import com.fenvovan.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EditSongInfoActivity extends BaseActivity implements View.OnClickListener{

    private EditText songNameEdit;

    private EditText descEdit;

    private TextView limitTips;

    SongSummary songInfo;

    View confirmButton;

    private AlertLoadingDialog loadingDialog;

    AlertDialog resultDialog;

    /**
     * Unencoded text sent in the last submit, applied to songInfo only after the request succeeds.
     */
    private String pendingDesc;

    /**
     * Null when the name field is not shown, so a successful edit leaves the name as it was.
     */
    private String pendingName;

    /**
     * Character cap for the description, used both by the input filter and by the counter text.
     */
    public static int maxLength = 140;

    private void initViews() {
        findTextView(R.id.action_title).setText(R.string.song_edit);
        songInfo = getIntent().getParcelableExtra("songInfo");

        // Without songInfo there is nothing to edit, so the screen closes before any view is
        // touched.
        if (songInfo == null) {
            finish();
            return;
        } else {
            // The name row is shown and songNameEdit assigned only in this case; submit reads
            // songNameEdit under the same condition.
            if (songInfo.melodyId == 0) {
                findViewById(R.id.ll_song_name).setVisibility(View.VISIBLE);
                EditText songNameEdit = findEditText(R.id.et_song_name);
                songNameEdit.setText(songInfo.name);
                this.songNameEdit = songNameEdit;
            }
            EditText descEdit = findEditText(R.id.et_desc);
            descEdit.setText(songInfo.desc);
            this.descEdit = descEdit;
            limitTips = findTextView(R.id.tv_limit_tips);
            // Runs after descEdit and limitTips are set because it reads both, and it shows the
            // starting count.
            checkUserState();
            descEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            descEdit.addTextChangedListener(new EditSongInfoTextWatcher(this));
        }

        TextView confirmButtonTextView = (TextView)findViewById(R.id.action_right);
        confirmButtonTextView.setText(R.string.commit);
        confirmButtonTextView.setOnClickListener(this);
        confirmButtonTextView.setVisibility(View.VISIBLE);
        confirmButton = confirmButtonTextView;
    }

    /**
     * onClick disables the button before calling this, so every early return re-enables it. After
     * a real submit, the button is re-enabled when event 1059 arrives.
     */
    private void submit() {
        String songName = null;
        if (songInfo.melodyId == 0) {
            songName = songNameEdit.getText().toString();
            if (CommonUtils.isNullOrEmpty(songName)) {
                ToastUtil.showShort(R.string.pls_input_song_name, Gravity.CENTER);
                confirmButton.setEnabled(true);
                return;
            }
        }

        String desc = descEdit.getText().toString();
        if (CommonUtils.isNullOrEmpty(desc)) {
            confirmButton.setEnabled(true);
            ToastUtil.showShort(R.string.pls_input_song_desc, Gravity.CENTER);
            return;
        }

        // Blocks a request that changes nothing. When there is no name field, only the description
        // is compared.
        if (desc.equals(songInfo.desc) && (songName == null || songName.equals(songInfo.name))) {
            confirmButton.setEnabled(true);
            ToastUtil.showShort(R.string.song_edit_not_change, Gravity.CENTER);
            return;
        }

        pendingDesc = desc;
        pendingName = songName;
        try {
            // The description is URL-encoded with UTF-8 before sending, while the name is passed
            // as typed.
            desc = URLEncoder.encode(desc, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        SongApi.getInstance().editSongDesc(songInfo.id, desc, songName);

        loadingDialog = AlertLoadingDialog.newInstance(getString(R.string.song_editing), true);
        loadingDialog.setCancelListener(new EnableInputListener(this));
        FragmentManager manager = this.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(loadingDialog, "AlertLoadingDialog");
        transaction.commitAllowingStateLoss();
    }

    final void checkUserState() {
        int len = descEdit.getText().length();
        // For a 12-character description this shows 12/140.
        limitTips.setText(String.format("%d/%d", len, maxLength));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_right) {
            v.setEnabled(false);
            submit();
        }
    }

    public void onEventMainThread(EventMessage message) {
        // The event's data is a Boolean telling whether the edit succeeded.
        if (message.type == 1059) {
            confirmButton.setEnabled(true);
            loadingDialog.dismissAllowingStateLoss();
            boolean success = (Boolean)message.data;
            if (success) {
                songInfo.desc = pendingDesc;
                if (pendingName != null) {
                    songInfo.name = pendingName;
                }
                resultDialog = DialogUtils.showUpdateDialogOneButton(this,
                        getString(R.string.title_tip), getString(R.string.song_edit_success),
                        getString(R.string.ok), new EditSongInfoConfirmListener(this));
            } else {
                ToastUtil.showShort(R.string.song_edit_failed);
            }
        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        EventBus.getDefault().unregister(this);
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_song_info);
        initViews();
        EventBus.getDefault().register(this);
    }
}
