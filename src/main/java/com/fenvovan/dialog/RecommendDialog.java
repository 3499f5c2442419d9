/*
 * Presents a centred dialog that, in mode 2, takes a written judgement of a song and otherwise
 * opens a web page for applying to judge. newInstance stores the mode, song, singer and a flag in
 * the arguments. onCreate reads them and creates a JudgePresenterImpl with this dialog as its
 * JudgeView. Submitting in mode 2 passes the text to the presenter, and the JudgeView methods
 * update the button and show toasts. Dismissal posts an EventMessage on the default EventBus and
 * destroys the presenter.
 */
package com.fenvovan.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.AppApplication;
import com.fenvovan.AppConfig;
import com.fenvovan.R;
import com.fenvovan.activity.WebViewActivity;
import com.fenvovan.controller.JudgePresenter;
import com.fenvovan.controller.JudgePresenterImpl;
import com.fenvovan.controller.JudgeView;
import com.fenvovan.event.EventMessage;
import com.fenvovan.im.utils.AutoRecordEditText;
import com.fenvovan.util.ErrorMessages;
import com.fenvovan.util.EventPoster;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

public class RecommendDialog extends BaseCustomDialog implements View.OnClickListener, TextWatcher, View.OnTouchListener,
        JudgeView {
    /**
     * Mode 2 shows the comment box and submits a judgement; any other value shows the hint and
     * opens the web page. It is 1 without arguments, and showAlreadyJudged can change it later.
     */
    private int showType = 1;
    private long songId;
    private int singerId;
    /**
     * Chooses which success toast showJudgeResult displays.
     */
    private boolean checkTargetIsJudge;
    private TextView submitButton;
    private AutoRecordEditText editInput;
    private TextView hintText;
    private LinearLayout container;
    private TextView inputCountText;
    private JudgePresenterImpl commentPresenter;

    public static RecommendDialog newInstance(int showType, long songId, int singerId, boolean checkTargetIsJudge) {
        RecommendDialog d = new RecommendDialog();
        Bundle b = new Bundle();
        b.putInt("ShowType", showType);
        b.putLong("SongId", songId);
        b.putInt("SingerId", singerId);
        b.putBoolean("CheckTargetIsJudge", checkTargetIsJudge);
        d.setArguments(b);
        return d;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setGravity(Gravity.CENTER);
        setSize(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        disableAnimation();
        Bundle bundle = getArguments();
        if (bundle != null) {
            showType = bundle.getInt("ShowType");
            songId = bundle.getLong("SongId");
            singerId = bundle.getInt("SingerId");
            checkTargetIsJudge = bundle.getBoolean("CheckTargetIsJudge");
        }
        setCancelable(true);
        // The presenter lives from here until onDismiss destroys it.
        commentPresenter = new JudgePresenterImpl(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dlg_recommend, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hintText = (TextView) findView(R.id.tv_hint);
        submitButton = (TextView) findView(R.id.tv_submit);
        submitButton.setOnClickListener(this);
        editInput = (AutoRecordEditText) findView(R.id.edit_input);
        // Registered through addWatcher, so onTextChanged keeps the character counter in step with
        // the text.
        editInput.addWatcher(this);
        editInput.setOnTouchListener(this);
        container = (LinearLayout) findView(R.id.rl_container);
        inputCountText = (TextView) findView(R.id.tv_last_input_count);
        // Applies the mode from the arguments and shows a count of 0 before any typing.
        showAlreadyJudged(showType);
        updateInputCount(0);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    public void applyWindowParams() {
        // Hides the keyboard for the input field; onSubmit calls this before reading the comment.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editInput.getWindowToken(), 0);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The close event is posted before the presenter is torn down. It carries id 1065 and no
        // payload.
        postCloseEvent();
        commentPresenter.destroy();
    }

    private void postCloseEvent() {
        EventBus.getDefault().post(new EventMessage(1065, null));
    }

    private void resetSubmitButton() {
        // Undoes what showJudging locked: the dialog can be cancelled again and the button is
        // restored.
        setCancelable(true);
        submitButton.setEnabled(true);
        submitButton.setText(R.string.dlg_recommend);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_submit) {
            onSubmit(view);
        }
    }

    private void onSubmit(View view) {
        if (showType == 2) {
            applyWindowParams();
            String comment = editInput.getText().toString();
            // An empty comment only shows a toast and sends nothing.
            if (comment == null || comment.length() == 0) {
                ToastUtil.showShort(R.string.judge_comment_not_empty);
            } else {
                // Each line break becomes two tabs, and a CRLF or LFCR pair counts as one break
                // because it is matched first. For example, "a\r\nb" gives "a\t\tb" and "a\n\nb"
                // gives "a\t\t\t\tb".
                comment = comment.replaceAll("(\r\n|\n\r|\n|\r)", "\t\t");
                commentPresenter.submitJudge(singerId, songId, comment);
            }
        } else {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            String Url = "https://music-host.example/app/joinJudge/index.php" + "?token=" + AppConfig.getInstance().tokenInfo.tokenValue + "&uuid=" + AppApplication.getInstance().getUuid() + "&os=android";
            // the query string carries the session token, so only the address is logged
            AppLog.error("Chat", "Link : " + Url.substring(0, Url.indexOf('?')));
            intent.putExtra("ACTION_WEBVIEW_URL", Url);
            intent.putExtra("ACTION_WEBVIEW_TITLE", getString(R.string.request_judge_title));
            startActivity(intent);
            // The dialog closes as soon as the page activity is started.
            dismiss();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateInputCount(s.length());
    }

    private void updateInputCount(int length) {
        // Fills the hint format with the current character count.
        inputCountText.setText(String.format(getString(R.string.dlg_recommend_input_hint), length));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the up event, so the field's own tap handling does not run for
        // it and showKeyboard takes over instead.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            showKeyboard();
            return true;
        }
        return false;
    }

    private void showKeyboard() {
        editInput.requestFocus();
        editInput.setCursorVisible(true);
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as applyWindowParams
        // does on submit.
        inputMethodManager.showSoftInput(editInput, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void onResult(JudgePresenter result) {
        // The dialog makes its own JudgePresenterImpl in onCreate, so a presenter handed in is not
        // kept.
    }

    @Override
    public void showJudging() {
        // Blocks cancelling and a second submit until showJudgeResult calls resetSubmitButton.
        setCancelable(false);
        submitButton.setEnabled(false);
        submitButton.setText(R.string.judge_commenting);
    }

    @Override
    public void showJudgeResult(int action, int errNum, String message) {
        // The button is restored before branching, so a failure leaves the form ready for another
        // try.
        resetSubmitButton();
        if (action == 1) {
            dismissAllowingStateLoss();
            if (checkTargetIsJudge) {
                ToastUtil.showShort(R.string.judge_comment_successful);
            } else {
                // The format gets two arguments: the success text and the fixed number 3.
                ToastUtil.showLongText(String.format(getString(R.string.get_coin_with_task), getString(R.string.judge_comment_not_judge_info_successful), 3));
            }
            // After a successful judgement, also posts the current-song-end event.
            EventPoster.postCurrentSongEnd();
        } else {
            // A failure maps errNum to a message and keeps the dialog open.
            ToastUtil.showLongText(ErrorMessages.getErrorMessage(errNum));
        }
    }

    @Override
    public void showAlreadyJudged(int judgeType) {
        // Storing the mode here means the next onSubmit follows the layout just shown.
        this.showType = judgeType;
        if (judgeType == 2) {
            container.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.INVISIBLE);
            submitButton.setText(getString(R.string.dlg_recommend));
            getView().setBackgroundResource(R.drawable.dlg_recomment_bg2);
        } else {
            container.setVisibility(View.INVISIBLE);
            hintText.setVisibility(View.VISIBLE);
            setCancelable(true);
            submitButton.setEnabled(true);
            submitButton.setText(getString(R.string.dlg_recommend_i_want_verification));
            getView().setBackgroundResource(R.drawable.dlg_recomment_bg1);
        }
    }

    @Override
    public void showEmptyInputError() {
        ToastUtil.showShort(R.string.judge_comment_not_null);
    }
}
