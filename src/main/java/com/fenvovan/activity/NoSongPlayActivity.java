/*
 * Empty-state screen for song playback: it reveals the tips layout with a no-song message and
 * icon, and its back action is handled by NoSongPlayCloseListener.
 */
package com.fenvovan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvovan.R;

public class NoSongPlayActivity extends BaseActivity {

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_no_song_play);
        findViewById(R.id.tips_layout).setVisibility(View.VISIBLE);
        findTextView(R.id.action_title).setText(R.string.song_play);

        TextView tv = (TextView) findViewById(R.id.tips_info_tv);
        tv.setText(R.string.tips_no_song_play);
        // The icon is placed in the top compound slot, above the message text, at its intrinsic
        // size.
        tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tip_no_msg_pic), null, null);

        tv = (TextView) findViewById(R.id.tips_action_tv);
        tv.setText(R.string.back);
        tv.setOnClickListener(new NoSongPlayCloseListener(this));

    }
}
