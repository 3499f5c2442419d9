/*
 * Hosts two login tabs, one showing SdLoginFragment and one RcLoginFragment, in a shared
 * container, and routes EventBus login results to the fragment whose login way produced them.
 * initContent registers with EventBus, creates both fragments and the tab listeners in
 * checkUserState, then shows the tab chosen by sdSelected through switchTab. releaseResources
 * unregisters from EventBus.
 */
package com.fenvovan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.api.NewUserStats;
import com.fenvovan.controller.LoginController;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.fragments.RcLoginFragment;
import com.fenvovan.fragments.SdLoginFragment;
import com.utils.AppLog;

import app.user.login.RaidCallLoginWay;
import app.user.login.FenvoVanLoginWay;

import de.greenrobot.event.EventBus;

public class SdRcLoginActivity extends BaseActivity{

    private SdLoginFragment sdLoginFragment;
    private RcLoginFragment rcLoginFragment;
    private TextView sdTab;
    private TextView rcTab;
    /**
     * Picks which fragment switchTab shows; it starts true, so the SdLoginFragment tab appears
     * first.
     */
    boolean sdSelected = true;
    private boolean isChangeAccount;

    @Override
    public void initContent(Bundle savedInstanceState){

        super.initContent(savedInstanceState);

        setContentView(R.layout.activity_sd_rc_login);

        EventBus.getDefault().register(this);

        isChangeAccount = getIntent().getBooleanExtra("isChangeAccount", false);


        // Must run before switchTab, because it creates the fragments and finds the tab views that
        // switchTab uses.
        checkUserState();

        switchTab();
    }

    public void onEventMainThread(EventMessage2 msg) {
        // Only type 2002 events are routed, and an extra of any other login way type is ignored.
        if(2002 == msg.type){
            Object obj = msg.extra;
            if(obj instanceof FenvoVanLoginWay){
                sdLoginFragment.onLoginResult(this, msg);
            }
            else if(obj instanceof RaidCallLoginWay){
                rcLoginFragment.onLoginResult(this, msg);
            }
        }

    }

    /**
     * Returns true in every case and blocks back while a login is running. Otherwise it finishes,
     * first relaunching the app's start screen with "backToAccount" when switching accounts.
     */
    @Override
    public boolean interceptBack()
    {
        if (LoginController.getInstance().isLoggingIn()) return true;
        if (this.isChangeAccount)
        {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launchIntent.putExtra("backToAccount", true);
            startActivity(launchIntent);
            AppLog.debug(TAG, "login back sp:");
        }
        finish();
        return true;
    }

    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(this);
        super.releaseResources();
    }




    protected void checkUserState(){
        getCustomActionBar().setTitleRes(R.string.sd_login);
        sdLoginFragment = new SdLoginFragment();
        rcLoginFragment = new RcLoginFragment();
        sdTab = findTextView(R.id.tv_sd_login);
        rcTab = findTextView(R.id.tv_rc_login);
        sdTab.setOnClickListener(new SdRcLoginOkListener(this));
        rcTab.setOnClickListener(new SdRcLoginCancelListener(this));

    }


    /**
     * Highlights the selected tab in red and greys the other, then replaces the container's
     * fragment, which removes the fragment of the other tab.
     */
    final void switchTab(){
        if(sdSelected){
            NewUserStats.trackEventWithLabel("UID登入" , "点击次数");
            sdTab.setTextColor(getResources().getColor(R.color.defined_red));
            rcTab.setTextColor(getResources().getColor(R.color.defined_b0b0b0));
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_login, sdLoginFragment).commit();
        }else{
            NewUserStats.trackEventWithLabel("賬號登入" , "点击次数");
            rcTab.setTextColor(getResources().getColor(R.color.defined_red));
            sdTab.setTextColor(getResources().getColor(R.color.defined_b0b0b0));
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_login, rcLoginFragment).commit();
        }

    }
}
