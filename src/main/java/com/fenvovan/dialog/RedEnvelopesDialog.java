/*
 * Shows a bottom-anchored, full-size dialog where the user enters a total cost, a packet count and
 * a message, and sends a red envelope through a RedPacketSender. The target is everyone, the
 * singer, or a box envelope when the cost type is 0. newInstance packs the online count, balance,
 * room id and cost type into arguments. onCreate reads them and builds the sender, onCreateView
 * picks the layout by cost type, and onViewCreated binds the views before applyWindowParams syncs
 * them with sendType. The shared sendType decides which tab is enabled, which checks checkInput
 * runs and what getType reports, and refreshList closes the dialog.
 */
package com.fenvovan.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.controller.RedPacketSender;
import com.fenvovan.controller.TypedListPresenter;
import com.fenvovan.controller.TypedListView;
import com.fenvovan.ktv.KtvRoomManager;
import com.fenvovan.ktv.utils.PrivilegeChecker;
import com.fenvovan.model.UserInfo;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.MaxLengthWatcher;
import com.fenvovan.util.ToastUtil;
import com.utils.HintFocusListener;

/**
 * 直播送红包对话框
 */
public class RedEnvelopesDialog extends BaseCustomDialog  implements TypedListView ,View.OnClickListener{
    /**
     * Upper bound for the packet count in checkInput, and the upper bound passed to the count
     * watcher.
     */
    private int onlineNum;//在线观众人数
    /**
     * Read once from the arguments; checkInput rejects any cost above it and showBalance displays
     * it.
     */
    private int myMoney;//余额
    private int roomId;//房间id


    /**
     * Only tv_to_all sets 1 and only tv_to_singer sets 2; 3 is set only in onCreate, when the cost
     * type is 0.
     */
    private int  sendType = 1;//1 全民 2 歌手 3 宝盒

    /**
     * Created in onCreate, started in onStart and destroyed in onDestroy; submit does nothing
     * while it is null.
     */
    private RedPacketSender presenter;
    /**
     * 1 picks the dialog_red_envelopes layout and the plain balance, consume and tips strings; any
     * other value picks the box variants, and 0 also switches sendType to 3. Arguments that lack
     * the key give getInt's default of 0, so they land on the box path.
     */
    private int  costType = 1;//费用类型

    //红包费用UI
    private EditText costInput;

    private EditText messageInput;

    private TextView toAllView;
    private TextView toSingerView;

    private EditText countInput;
    /**
     * Visible for sendType 1 and hidden for 2, where updateSubmitState treats the count as a
     * single packet.
     */
    private View sendNumLayout;//发红包包数控件

    private TextView consumeView;//消费
    private TextView totalView;//余额

    private TextView submitView;//发送按钮



    /**
     * Disables the tab that is already selected so only the other one reacts to taps. With
     * sendType 3 neither branch runs and the tabs keep their layout state. It then redraws the
     * balance and recomputes the submit state. It needs onViewCreated to have bound every view it
     * touches.
     */
    private void applyWindowParams() {
        if ( sendType  == 1 ) {
            toSingerView.setEnabled(true);
            toAllView.setEnabled(false);

            sendNumLayout.setVisibility(View.VISIBLE);
        } else if ( sendType  == 2) {
            toSingerView.setEnabled(false);
            toAllView.setEnabled(true);
            sendNumLayout.setVisibility(View.GONE);
        }

        showBalance(myMoney);
        updateSubmitState();
    }

    /**
     * Enables submit only when both parsed values are positive. For the singer the count is forced
     * to 1, so the hidden, empty count field cannot block it. Example: cost "50" with an empty
     * count gives count 0, so submit is disabled for sendType 1 but enabled for sendType 2.
     */
    final void updateSubmitState() {
        int cost = parseCount(costInput);
        int count = parseCount(countInput);

        if ( sendType  == 2 ) {
            count = 1;
        }

        if (cost > 0 && count > 0) {
            setSwipeEnabled(false, true);
        } else {
            setSwipeEnabled(false, false);
        }
    }


    /**
     * The keys here must match the ones onCreate reads back.
     */
    public static RedEnvelopesDialog newInstance(int cost_type, int onlineNum, int myMoney, int roomId) {
        RedEnvelopesDialog dialog = new RedEnvelopesDialog();

        Bundle args = new Bundle();
        args.putInt("ONLINE_PEOPLES_NUMS", onlineNum);
        args.putInt("ROOM_ID", roomId);
        args.putInt("MY_MONEY", myMoney);
        args.putInt("COST_TYPE", cost_type);

        dialog.setArguments(args);
        return dialog;
    }

    //判断红包发送的输入字段
    private boolean checkInput(int cost, int count) {
        // Singer envelopes ignore the count but need enough balance and a singer currently in the
        // room.
        if ( sendType  == 2) {
            if (cost == 0) {
                ToastUtil.showShort(R.string.ktv_is_not_setting_red_envelopes_gold);
                return false;
            } else if (cost > myMoney) {
                ToastUtil.showShort(R.string.lack_of_coin);
                return false;
            }
            // A uid of 0 or less means no one is singing; getSongId reports the same value.
            if (KtvRoomManager.getInstanceIfCreated().getCurrentUid() <= 0) {
                ToastUtil.showShort(R.string.current_no_singing);
                return false;
            }

        } else if ( sendType  == 1) {
            // Checks run in order and the first failure shows its toast and returns false.
            // Example: cost 10 and count 20 fails at cost < count, so the total is never smaller
            // than the number of packets.
            if (cost == 0) {
                ToastUtil.showShort(R.string.ktv_is_not_setting_red_envelopes_gold);
                return false;
            } else if (count == 0) {
                ToastUtil.showShort(R.string.ktv_is_not_setting_red_envelopes_num);
                return false;
            } else if (cost < count) {
                ToastUtil.showShort(R.string.ktv_setting_red_envelopes_error);
                return false;
            } else if (cost > myMoney) {
                ToastUtil.showShort(R.string.lack_of_diamond);
                return false;
            } else if (count > onlineNum) {
                ToastUtil.showShort(R.string.ktv_setting_red_envelopes_num_error);
                return false;
            }
        } else if(sendType == 3) { //宝盒红包校验
            // Box envelopes repeat the sendType 1 checks, but with box-specific messages.
            if (cost == 0) {
                ToastUtil.showShort(R.string.ktv_is_not_setting_red_envelopes_gold_box);
                return false;
            } else if (count == 0) {
                ToastUtil.showShort(R.string.ktv_is_not_setting_red_envelopes_num_box);
                return false;
            } else if (cost < count) {
                ToastUtil.showShort(R.string.ktv_setting_red_envelopes_error_box);
                return false;
            } else if (cost > myMoney) {
                ToastUtil.showShort(R.string.lack_of_coin);
                return false;
            } else if (count > onlineNum) {
                ToastUtil.showShort(R.string.ktv_setting_red_envelopes_num_error_box);
                return false;
            }
        }

        // A sendType outside 1 to 3 passes without any check.
        return true;
    }

    @Override
    public void onResult(TypedListPresenter result) {
        // The dialog makes its own RedPacketSender in onCreate, so a presenter handed in is not
        // kept.
    }

    /**
     * Reports the target chosen by the tabs or by onCreate: 1, 2 or 3.
     */
    @Override
    public int getType() {
        return  this.sendType;
    }

    /**
     * Answers with the room id read from the arguments.
     */
    @Override
    public int getPageIndex() {
        return  this.roomId;
    }

    /**
     * Closes the dialog instead of reloading a list.
     */
    @Override
    public void refreshList() {
        dismiss();
    }

    /**
     * Returns the current singer's uid from KtvRoomManager, the same value checkInput requires to
     * be positive for singer envelopes.
     */
    @Override
    public long getSongId() {
        return KtvRoomManager.getInstanceIfCreated().getCurrentUid();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_to_all:
                sendType = 1;
                applyWindowParams();
                break;
            case R.id.tv_to_singer:
                sendType = 2;
                applyWindowParams();
                break;
            // Submit reparses both fields, validates them, falls back to the hint as the message,
            // checks the sender's rights, then marks the button as sending and hands the values to
            // the presenter.
            case R.id.tv_submit:
                if (presenter != null) {
                    int cost = parseCount(costInput);
                    int count = parseCount(countInput);
                    if (checkInput(cost, count)) {
                        String payatrip = messageInput.getText().toString();
                        // An empty message is replaced by the input's hint text, so a default
                        // message is sent.
                        if (TextUtils.isEmpty(payatrip)) {
                            payatrip = messageInput.getHint().toString();
                        }

                        UserInfo myInfo = UserInfoManager.getInstance().getMyInfo();
                        // If no user info is loaded, the tap does nothing and shows no toast.
                        if (myInfo != null) {
                            // Sending is allowed when the user holds a privilege medal or has
                            // packetAuth set; otherwise a toast explains the condition.
                            if ( !PrivilegeChecker.hasPrivilegeMedal(myInfo.getUid()) ) {
                                if ( !myInfo.packetAuth ) {
                                    ToastUtil.showShort(R.string.send_red_envelopes_condition);
                                    return;
                                }
                            }

                            hideKeyboard(getView());


                            // Disables the button and shows the sending text, which blocks repeat
                            // taps while the request is in flight.
                            setSwipeEnabled(true, false);
                            int typeSend = 0;

                            presenter.sendRedPacket(typeSend, cost, count, payatrip );
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The size and gravity are set here, before the view exists, so the dialog fills the
        // screen and sits at the bottom.
        super.onCreate(savedInstanceState);

        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setGravity(Gravity.BOTTOM);

        // Without arguments the fields keep their defaults: costType 1 and sendType 1.
        if (getArguments() != null) {
            onlineNum = getArguments().getInt("ONLINE_PEOPLES_NUMS");
            myMoney = getArguments().getInt("MY_MONEY");
            roomId = getArguments().getInt("ROOM_ID");
            costType= getArguments().getInt("COST_TYPE");

            if  ( costType ==  0 ) {
                this.sendType = 3;//如果是宝盒礼物 默认是宝盒红包
            }
        }

        //同时创建一个功能 controller
        presenter = new RedPacketSender(this,costType);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int dlgLayout = R.layout.dialog_red_envelopes_box;
        // Only cost type 1 gets the normal layout; every other value gets the box layout. onCreate
        // has already run, so costType is set.
        if ( costType == 1 ) {
            dlgLayout = R.layout.dialog_red_envelopes;
        }

        return inflater.inflate(dlgLayout, container, false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            // Releases the sender along with the dialog.
            presenter.destroy();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (presenter != null) {
            // Starts the sender each time the dialog starts, then redraws the balance; totalView
            // is already bound because onViewCreated runs before onStart.
            presenter.start();
        }

        showBalance(myMoney);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Each view must be found before setSwipeEnabled and applyWindowParams run, because both
        // dereference these fields.
        super.onViewCreated(view, savedInstanceState);

        View rlBase = view.findViewById(R.id.rl_base);
        rlBase.setOnClickListener(new RedEnvelopeClickListener(this));

        View touch = view.findViewById(R.id.touch);
        touch.setOnClickListener(new RedEnvelopeConfirmListener(this));

        sendNumLayout = findView(R.id.layout_red_envelops_send_num);
        costInput = (EditText) findView(R.id.red_envelops_cost_input);
        costInput.setOnFocusChangeListener(new HintFocusListener(costInput.getHint()));
        // The cost watcher is given the bounds 1 and 99999, and the count watcher below is given 1
        // and onlineNum.
        costInput.addTextChangedListener(new RedEnvelopeTextWatcher(this, costInput, 1, 99999));

        messageInput = (EditText) findView(R.id.red_envelopes_message_input);
        // The message watcher is given a length of 30.
        messageInput.addTextChangedListener(new MaxLengthWatcher(messageInput, 30));
        messageInput.setOnFocusChangeListener(new HintFocusListener(messageInput.getHint()));

        countInput = (EditText) findView(R.id.red_envelops_count_input);
        countInput.setOnFocusChangeListener(new HintFocusListener(countInput.getHint()));
        countInput.addTextChangedListener(new RedEnvelopeInputWatcher(this, countInput, 1, onlineNum));

        toSingerView = (TextView) findView(R.id.tv_to_singer);
        toAllView = (TextView) findView(R.id.tv_to_all);
        toSingerView.setOnClickListener(this);
        toAllView.setOnClickListener(this);

        consumeView = (TextView) findView(R.id.tv_consume);
        totalView = (TextView) findView(R.id.tv_total);

        submitView = (TextView) findView(R.id.tv_submit);
        submitView.setOnClickListener(this);
        // Starts disabled until both inputs parse to positive numbers.
        setSwipeEnabled(false, false);

        applyWindowParams();
        // The consume line starts at 0 in the unit that matches the cost type.
        showConsume(0);//费用默认为0
        showConsumeTips(view);//显示高级提示
    }

    //显示余额
    public void showBalance(int money) {
        // Cost type 1 uses the plain balance format; any other type uses the gold format.
        if( costType == 1 ) {
            totalView.setText(getString(R.string.ktv_account_balance_format, money));
        } else {
            totalView.setText(getString(R.string.ktv_account_balance_format_gold, money));
        }
    }
    //显示金币单位 数目 支出 费用
    public void showConsume(int money) {
        // Uses the same cost type split as showBalance, for the amount being spent.
        if( costType == 1 ) {
            consumeView.setText(getString(R.string.ktv_consume_format, money));
        } else {
            consumeView.setText(getString(R.string.ktv_consume_format_gold, money));
        }
    }

    void hideKeyboard(View v) {
        // A null view or a missing input service makes this a no-op.
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }



    //自定义的submit提交按钮功能变换
    @Override
    public void setSwipeEnabled(boolean checked, boolean enabled) {
        // The text is reset to send on every call and becomes sending only for checked true with
        // enabled false. (false, true) is enabled with send, (false, false) is disabled with send,
        // and (true, false) is disabled with sending.
        submitView.setEnabled(enabled);

        submitView.setText(R.string.ktv_red_envelopes_send);//提示文字为发送

        if (checked && !enabled) {
            submitView.setText(R.string.ktv_red_envelopes_sending);//在发送中
        }
    }


    private int parseCount(TextView tv) {
        // Passes 0 as the fallback, which updateSubmitState and checkInput both treat as not
        // filled in.
        return CommonUtils.parseIntOr(tv.getText().toString(), 0);
    }

    private void showConsumeTips(View view) {
        Spanned spanned;

        // The tip is an HTML string resource, rendered as styled text and chosen by cost type.
        if( costType == 1 ) {
            spanned = Html.fromHtml(getString(R.string.ktv_consume_tips_diamond_to_gold));
        } else {
            spanned = Html.fromHtml(getString(R.string.ktv_consume_tips_box));
        }

        TextView tvGoldDiamondTips = (TextView) view.findViewById(R.id.ktv_consume_tips_diamond_to_gold);

        tvGoldDiamondTips.setText(spanned);
    }
}
