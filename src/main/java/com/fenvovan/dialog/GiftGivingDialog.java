/*
 * Bottom-anchored sheet for sending gifts, driven by a GiftPresenter that onCreate builds from the
 * "type" and "SongId" arguments. The presenter watches the count field and calls back through the
 * PullListView methods, which this class uses for gift UI: balances, button enabling, the gift
 * list adapter and dismissal. Lifecycle order matters: onCreate creates the presenter,
 * onViewCreated wires views to it, onActivityCreated starts it and onDestroy releases it. Clicks
 * switch between the menu row and the numeric input row, and the soft keyboard is hidden on submit
 * and on dismiss.
 */
package com.fenvovan.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.controller.GiftPresenter;
import com.fenvovan.controller.PullListPresenter;
import com.fenvovan.controller.PullListView;
import com.fenvovan.ktv.KtvRoomManager;
import com.fenvovan.util.DialogUtils;
import com.utils.AppLog;
import com.utils.RecyclerHelper;

public class GiftGivingDialog extends BaseCustomDialog implements PullListView, View.OnClickListener
{
    private TextView accountBalanceText;
    private TextView diamondText;
    private TextView goldText;
    private TextView rechargeText;
    private LinearLayout menuLayout;
    private LinearLayout inputLayout;
    private TextView inputLabel;
    private TextView submitText;
    private ImageView addButton;
    private ImageView lessButton;
    private TextView sendButton;
    private RecyclerView giftList;
    EditText inputEdit;
    private String songId;
    private int giftType;
    private int singerId;
    private long singerUid;

    GiftPresenter presenter;
    /**
     * Created with the fragment; message 1 is posted to it 220 ms after a count is submitted.
     */
    private Handler handler = new GiftSendHandler(this);

    /**
     * Hides the soft keyboard using the input field's window token, so inputEdit must already be
     * bound by onViewCreated.
     */
    private void applyWindowParams()
    {
        Context context = getContext();
        if (context != null)
        {
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
    }

    private void showKeyboard()
    {
        Context context = getContext();
        if (context != null)
        {
            final FragmentActivity activity = getActivity();
            // Posted to the decor view so the keyboard request runs after the current frame, once
            // the field has focus.
            activity.getWindow().getDecorView().post(new ShowKeyboardRunnable(GiftGivingDialog.this, context));
        }
    }

    public static GiftGivingDialog newInstance(int type, String songId)
    {
        GiftGivingDialog dialog = new GiftGivingDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("SongId", songId);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onResult(PullListPresenter result)
    {
        // The sheet makes its own GiftPresenter in onCreate, so a presenter handed in is not kept.
    }

    @Override
    public RecyclerView getRecyclerView()
    {
        return giftList;
    }

    @Override
    public int getRowCount()
    {
       // Reports the presenter's bean count, or 0 before onCreate or after the presenter is gone.
       if(presenter != null){
           return presenter.getBeans();
       }
       return  0;
    }

    @Override
    public void setTitle(String message)
    {
        // Shows the message in a separate app dialog whose positive button is wired to a
        // BaseActivityClickListener for this sheet.
        DialogUtils.DialogBuilder builder = new DialogUtils.DialogBuilder(getActivity());
        builder.setMessage(message);
        builder.setPositiveListener(new BaseActivityClickListener(GiftGivingDialog.this));
        builder.show();
    }

    @Override
    public void dismiss()
    {
        // Dismisses with state loss allowed, so it does not throw when called after the host saved
        // its state, and then hides the keyboard.
        super.dismissAllowingStateLoss();
        AppLog.error("dismiss");
        applyWindowParams();
    }

    @Override
    public Context getActivityContext()
    {
        return getActivity();
    }

    @Override
    public int getStatus()
    {
      // Returns the presenter's points, or 0 when there is no presenter.
      if(presenter != null){
          return presenter.getPoints();
      }
        return  0;
    }

    @Override
    public void setRange(int gold, int diamond)
    {
        goldText.setText(String.valueOf(gold));
        diamondText.setText(String.valueOf(diamond));
    }

    @Override
    public void setAdapter(final RecyclerView.Adapter adapter)
    {
        giftList.setAdapter(adapter);
    }

    @Override
    public void setEmptyVisible(boolean visible)
    {
        // Visible shows the plus and minus buttons and enables the input label; otherwise both
        // buttons are removed from layout and the label is disabled.
        if (visible)
        {
            addButton.setVisibility(View.VISIBLE);
            lessButton.setVisibility(View.VISIBLE);
            inputLabel.setEnabled(true);
        }
        else
        {
            addButton.setVisibility(View.GONE);
            lessButton.setVisibility(View.GONE);
            inputLabel.setEnabled(false);
        }
    }


    @Override
    public void setHasMore(boolean hasMore)
    {
        // The send button is enabled only while the presenter reports more.
        sendButton.setEnabled(hasMore);
    }

    @Override
    public int getPageIndex()
    {
        // Returns the singer id parsed from a type 1 argument, or 0 for other types.
        return singerId;
    }

    @Override
    public void showEmpty()
    {
        dismiss();
    }

    @Override
    public long getSongId()
    {
        // A current uid of 0 or less is returned as is and leaves singerUid at the value parsed in
        // onCreate; a positive uid such as 5001 is stored in singerUid and returned.
        int currentSongId = KtvRoomManager.getInstance().getCurrentUid();
        if (currentSongId <= 0)
        {
            return currentSongId;
        }
        singerUid = KtvRoomManager.getInstance().getCurrentUid();
        return singerUid;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The presenter exists by now because onCreate always runs before this callback.
        presenter.start();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.img_add:
                // Plus and minus only ask the presenter to change the count; it writes the new
                // value back through showMessage.
                presenter.incrementCount();
                break;

            case R.id.img_less:
                presenter.decrementCount();
                break;

            case R.id.tv_recharge:
                FragmentActivity activity = getActivity();
                // Opens the recharge page only when hosted by a BaseActivity, but the sheet is
                // dismissed either way.
                if (activity != null && activity instanceof BaseActivity)
                {
                    ((BaseActivity) activity).showRechargePage();
                }
                dismiss();
                break;

            case R.id.tv_input:
                // False selects the input row and opens the keyboard.
                toggleInputMode(false);
                break;

            case R.id.tv_submit:
                // The keyboard is hidden first, and message 1 reaches the handler 220 ms later.
                applyWindowParams();
                handler.sendEmptyMessageDelayed(1,220L);
                break;

            case R.id.tv_send:
                presenter.sendGift();
                break;

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setOnDismissListener(new GiftDismissListener(GiftGivingDialog.this));
        setGravity(Gravity.BOTTOM);
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Arguments are always set by newInstance; a missing type reads as -1.
        giftType = getArguments().getInt("type", -1);
        songId = getArguments().getString("SongId", null);
        // type 1 carries "singerId,singerUid" in the song id argument
        if (!TextUtils.isEmpty(songId) && giftType == 1)
        {
            // For "12,3456" this gives singerId 12 and singerUid 3456; a value with no comma or a
            // non-number throws while the sheet is created.
            String songInfo[] = songId.split(",");
            singerId = Integer.parseInt(songInfo[0]);
            singerUid = Long.parseLong(songInfo[1]);
        }
        // The presenter receives the raw argument string, including the comma-joined form used by
        // type 1.
        this.presenter = new GiftPresenter(this,giftType,songId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.dialog_gift_giving, container, false);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Destroys the presenter so its work stops along with the fragment.
        if(presenter != null){
            presenter.destroy();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        AppLog.error("onDismiss");
        // The keyboard is hidden before the base class finishes the dismissal.
        applyWindowParams();
        super.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        accountBalanceText = (TextView) findView(R.id.tv_account_balance);
        diamondText = (TextView) findView(R.id.tv_diamond);
        goldText = (TextView) findView(R.id.tv_gold);
        rechargeText = (TextView) findView(R.id.tv_recharge);
        rechargeText.setOnClickListener(this);

        inputLabel = (TextView) findView(R.id.tv_input);
        inputLabel.setClickable(true);
        inputLabel.setOnClickListener(this);
        menuLayout = (LinearLayout) findView(R.id.ll_menu);
        inputLayout = (LinearLayout) findView(R.id.ll_input);
        submitText = (TextView) findView(R.id.tv_submit);
        submitText.setOnClickListener(this);

        addButton = (ImageView) findView(R.id.img_add);
        addButton.setOnClickListener(this);
        lessButton = (ImageView) findView(R.id.img_less);
        lessButton.setOnClickListener(this);
        sendButton = (TextView) findView(R.id.tv_send);
        sendButton.setOnClickListener(this);

        inputEdit = (EditText) findView(R.id.edit_input);
        // The presenter is registered as the text watcher, so each edit of the count field reaches
        // it.
        inputEdit.addTextChangedListener(presenter);
        giftList = (RecyclerView) findView(R.id.list);
        RecyclerHelper.setupHorizontalGrid(giftList, 2);
    }

    /**
     * With true, shows the menu row and hides the keyboard. With false, shows the input row,
     * focuses the field and opens the keyboard. GiftSendHandler passes true after a number is
     * submitted.
     */
    void toggleInputMode(boolean isMenu)
    {
        if (isMenu)
        {

            menuLayout.setVisibility(View.VISIBLE);
            inputLayout.setVisibility(View.GONE);
            applyWindowParams();
        }
        else
        {
            inputLayout.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.GONE);
            inputEdit.setFocusable(true);
            inputEdit.requestFocus();
            showKeyboard();
        }
    }

    @Override
    public void showError(String message)
    {
        if(inputLabel != null) {
            inputLabel.setText(message);
        }
    }

    @Override
    public void showMessage(CharSequence message)
    {
      if(message != null){
          // Moves the cursor to the end; for "12" the selection becomes 2.
          inputEdit.setText(message);
          inputEdit.setSelection(message.length());
      }
    }

    @Override
    public void setRefreshing(boolean refreshing)
    {
        // The minus button's enabled state follows the flag the presenter passes here.
        lessButton.setEnabled(refreshing);
    }

}
