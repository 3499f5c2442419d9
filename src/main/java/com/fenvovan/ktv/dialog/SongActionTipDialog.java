/*
 * Non-cancelable tip dialog that offers an action on a song with a countdown and reports the
 * choice to a SongActionListener. The countdown starts at the initTime argument, or at 10 when
 * that is zero or less. onActivityCreated sends the first message to a SongActionCountdownHandler
 * built with this dialog. The action button calls onAction; cancel and the touch area call
 * onCancel and also jump the KTV queue. Every button closes through the overridden dismiss, which
 * sets the dismissed flag, as onDestroy also does.
 */
package com.fenvovan.ktv.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.dialog.BaseCustomDialog;
import com.fenvovan.ktv.KtvQueueController;

public class SongActionTipDialog extends BaseCustomDialog implements View.OnClickListener {

    private SongActionListener listener;
    int countdown = 10;
    TextView tipsView;
    boolean dismissed;
    private final long interval = 1000;
    private Handler handler = new SongActionCountdownHandler(this);

    public static SongActionTipDialog newInstance(int initTime) {
        SongActionTipDialog dialog = new SongActionTipDialog();
        Bundle args = new Bundle();
        args.putInt("initTime", initTime <= 0 ? 10 : initTime);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Returns this, so the call can be chained after newInstance. With no listener set, the
     * buttons still close the dialog.
     */
    public SongActionTipDialog setListener(SongActionListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onClick(View view) {
        switch ( view.getId() ) {
            case R.id.action: {
                if ( listener != null ) listener.onAction(view);
                dismiss();
                break;
            }
            case R.id.cancel:
            case R.id.touch: {
                if ( listener != null ) listener.onCancel(view);
                // Cancel also jumps the queue on the shared KtvQueueController, after the listener
                // is told and before the dialog closes.
                jumpQueue();
                dismiss();
                break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches cannot close this dialog, so closing goes through the
        // buttons.
        setCancelable(false);
        setSize(-1, -2);
        countdown = getArguments().getInt("initTime", 10);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_song_action_tip, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissed = true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tipsView = (TextView) findView(R.id.tips);
        findView(R.id.action).setOnClickListener(this);
        findView(R.id.cancel).setOnClickListener(this);
        findView(R.id.touch).setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        // Uses dismissAllowingStateLoss so closing after the state is saved does not throw, and
        // then marks dismissed.
        super.dismissAllowingStateLoss();
        dismissed = true;
    }

    final void jumpQueue() {
        KtvQueueController.peekInstance().jumpQueue();
    }

    public interface SongActionListener {

        public void onAction(View view);
        public void onCancel(View view);

    }
}
