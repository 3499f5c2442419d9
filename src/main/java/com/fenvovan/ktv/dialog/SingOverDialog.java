/*
 * Dialog shown when singing ends, with four stat lines and buttons to close or replay. newInstance
 * packs the four counts into one comma-separated string argument, and onCreate reads it back.
 * onActivityCreated runs after onViewCreated has found the menu layout; it splits the string and
 * writes each value into its formatted line. The replay button sets the Navigator replay flag
 * before it closes the dialog.
 */
package com.fenvovan.ktv.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.dialog.BaseCustomDialog;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.Navigator;

public class SingOverDialog extends BaseCustomDialog implements View.OnClickListener{
    private static String ARG_KEY = "args";
    private LinearLayout menuLayout;
    private int dialogWidth = 300;
    private String args;

    @Override
    protected int getStyleType() {
        return 2;
    }

    /**
     * Fills the first four children of ll_menu by index. The layout must therefore keep four
     * TextViews there, in the order of the loves, listen_fans, gold_and_gift and new_focus
     * strings.
     */
    private void setStats(String like, String view, String gold, String fans){
        ((TextView) menuLayout.getChildAt(0)).setText(getString(R.string.loves, like));
        ((TextView) menuLayout.getChildAt(1)).setText(getString(R.string.listen_fans, view));
        ((TextView) menuLayout.getChildAt(2)).setText(getString(R.string.gold_and_gift, gold));
        ((TextView) menuLayout.getChildAt(3)).setText(getString(R.string.new_focus, fans));
    }

    public static SingOverDialog newInstance(int like, int view, int gold, int fans)
    {
        SingOverDialog dialog = new SingOverDialog();
        Bundle bundle = new Bundle();
        // For example, counts 3, 10, 0 and 2 become "3,10,0,2", which onActivityCreated splits
        // back into four strings.
        bundle.putString(ARG_KEY, like+","+view+","+gold+","+fans);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A missing or empty argument leaves the lines as the layout defines them.
        if (args != null && !args.isEmpty()){
            String[] str = args.split(",");
            setStats(str[0],str[1],str[2],str[3]);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close:
            case R.id.img_close:
                dismiss();
                break;

            case R.id.replay_tv:
                Navigator.setReplay(true);
                // Replay closes with dismissAllowingStateLoss, so it does not throw if the state
                // was already saved.
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The width is 300dp turned into pixels, and the height -2 is the value of WRAP_CONTENT.
        // These and the arguments are set before super.onCreate runs.
        setSize(CommonUtils.dpToPx(getActivity(), dialogWidth), -2);
        disableAnimation();
        args = getArguments().getString(ARG_KEY);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_ktv_sing_over, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        menuLayout = (LinearLayout) findView(R.id.ll_menu);
        findView(R.id.close).setOnClickListener(this);
        findView(R.id.img_close).setOnClickListener(this);
        findView(R.id.replay_tv).setOnClickListener(this);
    }



}
