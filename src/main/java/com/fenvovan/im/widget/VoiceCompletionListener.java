/*
 * When a MediaPlayer finishes, schedules a VoicePlayRunnable on the voice button 100 ms later.
 * That runnable reads the button and chat info kept here to stop playback.
 */
package com.fenvovan.im.widget;

import android.media.MediaPlayer;

import com.fenvovan.im.model.ChatInfo;

class VoiceCompletionListener implements MediaPlayer.OnCompletionListener{
        final VoiceButton button;
        final ChatInfo info;
        VoiceCompletionListener(final VoiceButton buton,final ChatInfo info){
            this.button=buton;
            this.info=info;
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            button.postDelayed(new VoicePlayRunnable(this), 100);
        }
    }
