/*
 * Runs after playback completes and calls stop on the listener's button, passing the listener's
 * chat info and a true flag.
 */
package com.fenvovan.im.widget;

 class VoicePlayRunnable implements Runnable{
        final VoiceCompletionListener listener;

     VoicePlayRunnable(VoiceCompletionListener completionListener){
            this.listener=completionListener;
     }
        @Override
        public void run() {
            final VoiceButton button=this.listener.button;
            button.stop(listener.info, true);
        }
    }
