/*
 * Shows the local recordings in a LocalSongFragment and runs a manage mode that the title bar
 * button switches on and off. Mode changes are announced by posting a UserUpdateEvent on the
 * EventBus. onEventMainThread reacts to code 1072 so the mode can be changed from elsewhere.
 * The activity registers in initContent and unregisters in releaseResources, so those two calls
 * stay paired. If started with a song to publish, it opens SongCommitActivity at once and posts a
 * 1071 event when that returns RESULT_OK.
 */
package com.fenvovan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.database.model.LocalSongInfo;
import com.fenvovan.R;

import com.fenvovan.databinding.ActivityLocalSongBinding;

import com.fenvovan.event.UserUpdateEvent;

import com.fenvovan.fragments.LocalSongFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
* 本地歌曲列表
*/
public class LocalSongActivity extends BaseActivity {
    private ActivityLocalSongBinding binding;
    /**
     * Drives the button label and the back press handling; true means the button reads cancel.
     */
    private boolean isManaging = false;//是否處于管理狀態

    public static void start(Activity context, boolean isFromKtv, LocalSongInfo publishingSong) {
        Intent intent = new Intent(context, LocalSongActivity.class);
        intent.putExtra("isFromKtv", isFromKtv);
        // publishingSong may be null; initContent opens SongCommitActivity only when it is set.
        intent.putExtra("publish_song", publishingSong);
        context.startActivity(intent);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        binding = ActivityLocalSongBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.titleBar.titleText.setText(R.string.local_record);
        binding.titleBar.actionButton.setVisibility(View.VISIBLE);
        binding.titleBar.actionButton.setText(R.string.manage);
        binding.titleBar.actionButton.setOnClickListener(this::onManageClick);
        EventBus.getDefault().register(this);
        if (savedInstanceState == null) {
            // The isFromKtv extra defaults to false when the caller left it out.
            LocalSongFragment localSongFragment = LocalSongFragment.newInstance(getIntent().getBooleanExtra("isFromKtv", false), 0);
            getSupportFragmentManager().beginTransaction().add(R.id.content, localSongFragment).commit();
        }
        updateManageButton();

        LocalSongInfo publishingSong = (LocalSongInfo)getIntent().getParcelableExtra("publish_song");
        if (publishingSong != null && savedInstanceState == null) {
            // Request code 258 is the value onActivityResult checks before posting 1071.
            SongCommitActivity.startForResult(this, publishingSong, 258);
        }
    }


    @Override
    protected void releaseResources() {
        super.releaseResources();
        EventBus.getDefault().unregister(this);
    }

    protected void onManageClick(View view) {
        // Flips the mode: entering shows cancel and posts 1069, leaving shows manage and posts
        // 1070.
        isManaging = !isManaging;
        if (isManaging) {
            binding.titleBar.actionButton.setText(R.string.cancel);
            EventBus.getDefault().post(new UserUpdateEvent(1069, 0));
        }
        else {
            isManaging = false;
            binding.titleBar.actionButton.setText(R.string.manage);
            EventBus.getDefault().post(new UserUpdateEvent(1070, 0));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 258) {
            EventBus.getDefault().post(new UserUpdateEvent(1071, 0));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserUpdateEvent event) {
        switch (event.type) {
            case 1072:
                // The label is set to cancel first and then corrected by updateManageButton when
                // data is false.
                binding.titleBar.actionButton.setText(R.string.cancel);
                // event.data is cast to boolean, so a 1072 event must carry a Boolean; null would
                // throw on unboxing and another type would throw a ClassCastException.
                isManaging = (boolean)event.data;
                updateManageButton();
                break;
            default:
                break;
        }
    }

    private void updateManageButton() {
        if (isManaging) {
            binding.titleBar.actionButton.setText(R.string.cancel);
        }
        else {
            binding.titleBar.actionButton.setText(R.string.manage);
        }
    }

    @Override
    public boolean interceptBack() {
        // A back press while managing only leaves manage mode, posting 1070 like the button does,
        // so a second press is needed to close. Returning true in both cases marks the press as
        // handled.
        if (isManaging) {
            isManaging = false;
            binding.titleBar.actionButton.setText(R.string.manage);
            EventBus.getDefault().post(new UserUpdateEvent(1070, 0));
        }
        else {
            finish();
        }
        return true;
    }
}
