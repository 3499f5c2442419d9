/*
 * A PIN-style password dialog that asks a listener to check the typed password and locks input
 * behind a 60-second countdown after three failures. The failure count and the time of the last
 * failure are kept per flag in AppSettings, so onStart can resume a lockout that is still running
 * when the dialog is shown again. verify receives the dialog itself, so the listener can report
 * back through onPasswordFailed, showMessage or resetAndDismiss. A Handler created in onCreate
 * drives the countdown task and a delayed focus runnable. onDestroyView and onDismiss both remove
 * the pending countdown.
 */
package com.fenvovan.ktv.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.ktv.views.PasswordInputView;
import com.fenvovan.songlyric.StringUtils;
import com.utils.AppLog;
import com.utils.ViewInject;
import com.utils.ViewInjector;

public class KtvPasswordDialog extends DialogFragment implements View.OnClickListener
{
    private static final String LOG_TAG = KtvPasswordDialog.class.getSimpleName();

    /**
     * verify returning true makes the dialog hide the keyboard and dismiss itself. Returning false
     * leaves it open with the confirm button disabled.
     */
    public interface PasswordListener
    {
        boolean verify(KtvPasswordDialog dialog, String pwd);
    }

    @ViewInject(id = R.id.title)
    private TextView mTitle;

    @ViewInject(id = R.id.top_text)
    private TextView mTopText;

    @ViewInject(id = R.id.bottom_text)
    private TextView mBottomText;

    @ViewInject(id = R.id.PasswordInputView)
    PasswordInputView mPasswordInputView;

    @ViewInject(id = R.id.btn_cancel, bindClick = true)
    private Button btn_cancel;

    @ViewInject(id = R.id.btn_confirm, bindClick = true)
    private TextView btn_confirm;

    private Handler handler;

    /**
     * If this is still null when confirm is pressed, the host activity is used instead when it
     * implements PasswordListener.
     */
    public PasswordListener listener;
    /**
     * Key for the per-dialog failure count and time in AppSettings. It is read from the "FLAG"
     * argument in onStart, so it is null before onStart runs.
     */
    private String flag;

    private CountdownTask countdownTask;

    /**
     * Derives the shown value from wall-clock time elapsed since construction rather than from how
     * many times it has run, so a late repost does not drift the display.
     */
    private class CountdownTask implements Runnable
    {
        private int totalSeconds;// 总秒数

        private long startMillis;
        private long elapsedMillis;
        private int lastSecond;

        public CountdownTask(int seconds)
        {
            totalSeconds = seconds;

            startMillis = System.currentTimeMillis();
            elapsedMillis = 0;
            lastSecond = 0;
        }

        @Override
        public void run()
        {
            elapsedMillis = System.currentTimeMillis() - startMillis;

            int newSecond = (int) (elapsedMillis / 1000);
            // The label changes only when a whole second has passed, and is skipped once the
            // fragment is detached. For example, with 60 total seconds and 2500 ms elapsed,
            // newSecond is 2 and the label shows 58.
            if (newSecond != lastSecond && !KtvPasswordDialog.this.isDetached())
            {
                lastSecond = newSecond;

                int timeLeft = totalSeconds - lastSecond;

                showCountdown(timeLeft);
            }

            // The task stops once newSecond reaches or passes totalSeconds. Until then it
            // reposts itself every 1000 ms.
            if (newSecond < totalSeconds)
            {
                counting = true;
                handler.postDelayed(this, 1000);
            }
            else
            {
                // When time runs out, the lockout ends: the countdown text is hidden and the
                // stored failure count goes back to 0. Confirm is re-enabled only if the input is
                // already full.
                mBottomText.setVisibility(View.GONE);
                AppSettings.getInstance().setPasswordInputTime(flag, 0);

                if (mPasswordInputView.isFull())
                {
                    setConfirmEnabled(true);
                }

                counting = false;
            }
        }
    }

    /**
     * Package-visible flag that is true while a countdown is still pending and false once it has
     * finished.
     */
    boolean counting;

    private void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPasswordInputView.getWindowToken(), 0);
    }

    /**
     * The button's colour tracks its state: red when enabled, light gray when disabled.
     */
    final void setConfirmEnabled(boolean enabled)
    {
        if (enabled)
        {
            btn_confirm.setTextColor(getResources().getColor(R.color.defined_red));
        }
        else
        {
            btn_confirm.setTextColor(getResources().getColor(R.color.defined_light_gray));
        }

        btn_confirm.setEnabled(enabled);
    }

    private void showCountdown(int timeLeft)
    {
        // The number is wrapped in a red font tag, and the result is substituted into the
        // password_input_time_left resource before HTML parsing.
        String timeText = String.format("<font color=\"#f03849\">%d</font>", timeLeft);
        String format = getString(R.string.password_input_time_left);
        format = String.format(format, timeText);

        mBottomText.setText(Html.fromHtml(format));
    }

    /**
     * With an empty flag, pressing cancel only closes the dialog and does not finish the activity.
     */
    public static KtvPasswordDialog createDefault()
    {
        return newInstance("", "");
    }

    /**
     * Increments the stored failure count, records the failure time and clears the input. When the
     * count reaches 3 (for example, a stored 2 becomes 3), a 60-second countdown starts and
     * confirm stays disabled. Below 3, a wrong-password message is shown instead.
     */
    public void onPasswordFailed()
    {
        int times = AppSettings.getInstance().getPasswordInputTime(flag);
        times++;

        AppSettings.getInstance().setPasswordInputTime(flag, times);
        AppSettings.getInstance().recordPasswordInputMillis(flag);
        mPasswordInputView.setText("");

        if (times >= 3)
        {
            mBottomText.setVisibility(View.VISIBLE);

            int timeLeft = 60;
            showCountdown(timeLeft);
            counting = true;
            countdownTask = new CountdownTask(timeLeft);
            handler.removeCallbacks(countdownTask);
            handler.postDelayed(countdownTask, 1000);

            setConfirmEnabled(false);
        }
        else
        {
            if (mPasswordInputView.isFull())
            {
                setConfirmEnabled(true);
            }
            mBottomText.setText(R.string.pwd_wrong);
        }
    }

    /**
     * Resetting the count to 0 means the next dialog with this flag opens without a lockout.
     * dismissAllowingStateLoss also works after the host has saved its state.
     */
    public void resetAndDismiss()
    {
        AppSettings.getInstance().setPasswordInputTime(flag, 0);
        hideKeyboard();
        dismissAllowingStateLoss();
    }

    public void showMessage(int resId)
    {
        mBottomText.setVisibility(View.VISIBLE);
        if (mPasswordInputView.isFull())
        {
            setConfirmEnabled(true);
        }
        mBottomText.setText(resId);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_cancel:
            {
                hideKeyboard();
                this.dismissAllowingStateLoss();
                // A non-blank flag also finishes the host activity, so leaving a flagged dialog
                // leaves the whole screen.
                String action = getArguments().getString("FLAG");
                if(!StringUtils.isBlank(action)){
                    getActivity().finish();
                }
                break;
            }
            case R.id.btn_confirm:
            {
                // verify is only called when the typed length equals the view's expected password
                // length. Otherwise the click just shows the joining text and disables the button.
                mBottomText.setVisibility(View.VISIBLE);
                mBottomText.setText(R.string.joining_room);

                int passwordLength = mPasswordInputView.getText().length();
                if(passwordLength == mPasswordInputView.getPasswordLength())
                {
                    if (listener == null)
                    {
                        FragmentActivity activity = getActivity();
                        if (activity instanceof PasswordListener)
                        {
                            listener = (PasswordListener) activity;
                        }
                    }

                    boolean pass = false;
                    if (listener != null)
                    {
                        pass = listener.verify(this, mPasswordInputView.getText().toString());
                    }

                    if (pass) {
                        hideKeyboard();
                        KtvPasswordDialog.this.dismiss();
                    }
                }

                // The button is disabled after every click, whether or not verification passed.
                // onPasswordFailed, showMessage and the end of a countdown can re-enable it.
                v.setEnabled(false);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);

        // The Handler is created here so it exists before onStart posts the countdown and focus
        // tasks.
        handler = new Handler();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.dialog_password_input, null);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Dropping the pending countdown stops it from touching views after they are torn down.
        if (countdownTask != null)
        {
            handler.removeCallbacks(countdownTask);
            countdownTask = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        AppLog.error(LOG_TAG, "onDismiss");
        if (countdownTask != null)
        {
            handler.removeCallbacks(countdownTask);
            countdownTask = null;
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Bundle arguments = getArguments();
        flag = arguments.getString("FLAG");
        mTopText.setText(arguments.getString("TOP_TEXT"));
        int times = AppSettings.getInstance().getPasswordInputTime(flag);
        long millis = AppSettings.getInstance().getPasswordInputMillis(flag);
        long now = System.currentTimeMillis();

        // Confirm starts disabled on every start and is re-enabled only through the paths named
        // above.
        setConfirmEnabled(false);
        // This resumes a lockout still in progress. Example: 3 failures with the last one 20 000
        // ms ago gives timeLeft 40 000 ms and a 40-second countdown. With fewer than 3 failures,
        // or more than 60 s elapsed, the stored count is reset to 0.
        if (times >= 3 && now - millis <= 60 * 1000)
        {
            mBottomText.setVisibility(View.VISIBLE);
            long timeLeft = 60 * 1000 - (now - millis);
            int seconds = (int) (timeLeft / 1000);
            showCountdown(seconds);

            // Removes any task still queued before a new one replaces it.
            handler.removeCallbacks(countdownTask);
            counting = true;
            countdownTask = new CountdownTask(seconds);
            handler.postDelayed(countdownTask, 1000);
        }
        else
        {
            mBottomText.setVisibility(View.GONE);
            AppSettings.getInstance().setPasswordInputTime(flag, 0);
        }

        // Focus is requested 100 ms later, after the dialog has been shown.
        handler.postDelayed(new PasswordFocusRunnable(KtvPasswordDialog.this), 100);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Injection must happen before any view field is used. It also binds clicks on the cancel
        // and confirm buttons to this fragment.
        ViewInjector.injectViewsToSuperclass(this, view, this);

        mPasswordInputView.addTextChangedListener(new PasswordTextWatcher(this));
        // Pre-fills the input from an optional "password" argument, which newInstance does not
        // set, so the default is empty.
        mPasswordInputView.setText(getArguments().getString("password", ""));

        // Back and outside taps cannot close the dialog; only the buttons or the listener can.
        setCancelable(false);
    }

    /**
     * Passing flag and top text as arguments lets them survive fragment recreation.
     */
    public static KtvPasswordDialog newInstance(String flag, String topText)
    {
        KtvPasswordDialog f = new KtvPasswordDialog();

        Bundle args = new Bundle();

        args.putString("FLAG", flag);
        args.putString("TOP_TEXT", topText);

        f.setArguments(args);

        return f;
    }

    public void setListener(PasswordListener listener)
    {
        this.listener = listener;
    }
}
