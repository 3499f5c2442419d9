/*
 * Shows the signed-in user's profile header (avatar, name, id, fan and follow counts, level icon,
 * rank plate) and sends taps on its menu rows to other screens. onCreateView inflates the layout,
 * bindViews wires listeners and fills placeholder text, then refreshView fills the header from the
 * fragment's argument bundle or UserInfoManager. refreshView then writes the user info and token
 * back into that bundle so a recreated fragment can restore them. The dataLoaded flag, reset on
 * each view creation, makes onResume retry refreshView until user info has been shown. EventBus
 * events, received between onCreateView and onDestroyView, trigger refreshes, switch the playing
 * indicator, or clear the saved bundle.
 */
package com.fenvovan.fragments;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvovan.AppApplication;
import com.fenvovan.AppConfig;
import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.activity.FansActivity;
import com.fenvovan.activity.FavoriteActivity;
import com.fenvovan.activity.FocusActivity;
import com.fenvovan.activity.MyWalletActivity;
import com.fenvovan.activity.MyWorksActivity;
import com.fenvovan.activity.PhotoActivity;
import com.fenvovan.activity.PublishedChorusActivity;
import com.fenvovan.activity.SettingActivity;
import com.fenvovan.activity.UserInfoEditActivity;
import com.fenvovan.activity.WorkActivity;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.component.AvatarView;
import com.fenvovan.controller.LoginController;
import com.fenvovan.event.EventMessage;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.family.model.PopularityInfo;
import com.fenvovan.family.utils.RankDrawableCache;
import com.fenvovan.model.TokenInfo;
import com.fenvovan.model.UserInfo;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.Navigator;
import com.fenvovan.util.ResourceUtils;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

public class PersonFragment extends BaseFragment implements View.OnClickListener {

    private ImageView avatarIcon;
    private TextView nameText;
    private TextView idText;
    private TextView fansNumText;
    private TextView focusNumText;
    private ImageButton musicPlayingButton;
	private ImageView levelIcon;
	private ImageView brandIcon;
	/**
	 * Set only after refreshView has shown a non-null user info; while it is false, every onResume
	 * calls refreshView again.
	 */
	private boolean dataLoaded;

   /**
    * Reads the views assigned in bindViews, so it must not run before bindViews.
    */
   private void refreshView(){

	   String token = AppConfig.getInstance().tokenInfo.tokenValue;
	   // A null token, the literal string "null", or a password login keeps the guest header and
	   // returns early, skipping the bundle save, so dataLoaded stays false.
	   if(token==null || (token.equals("null")) || LoginController.getInstance().isPasswordLogin()){
			nameText.setText(R.string.guest);
			idText.setText("");
		   return;
	   }
	   // The arguments act as saved state: "info" holds a UserInfo and "token" a TokenInfo, both
	   // written at the end of this method.
	   Bundle savedInst = getArguments();
	   UserInfo info = null;
	    if(savedInst!=null){
			    info = savedInst.getParcelable("info");
			   if(info!=null){
				   // When the manager has no info yet, it is seeded from the saved copy, with the
				   // uid set before the fields are copied into getMyInfo().
				   if(UserInfoManager.getInstance().getMyInfo()==null){
					   UserInfoManager.getInstance().setMyUid(info.getUid());
					   UserInfoManager.getInstance().getMyInfo().copyFrom(info);
				   }
				   AppLog.debug("Pers","userInfo "+info);
			   }else{
				   info = UserInfoManager.getInstance().getMyInfo();
			   }
			    // 从保存的参数恢复登录凭据
			    TokenInfo tk = savedInst.getParcelable("token");
			    if(tk!=null){
				    AppLog.debug("Pers","tokenInfo "+tk);
					AppConfig.getInstance().tokenInfo.tokenValue = tk.tokenValue;
				   // The previous uid is kept so that restoring into an empty token (uid 0 or
				   // below) posts event 1053 and asks the manager to reload the user's info.
				   int pred = AppConfig.getInstance().tokenInfo.uid;
				   AppConfig.getInstance().tokenInfo.uid = tk.uid;
				   if (pred<=0){
					   EventBus.getDefault().post(new EventMessage(1053, null));
					   UserInfoManager.getInstance().refreshMyInfo();
				   }
			   }

	   }else{
		   info = UserInfoManager.getInstance().getMyInfo();
	   }

        // With no info, only the level icon is hidden and dataLoaded stays false, so the next
        // onResume tries again.
        if(info!=null){
	        ImageLoader.getInstance().displayImage(info.getHead(), avatarIcon,AppApplication.getInstance().getAvatarOptions());

	        // A token uid of 0 keeps the guest name even when user info exists. An empty nickname
	        // shows "loading..." instead.
	        if(AppConfig.getInstance().tokenInfo.uid==0){
		        nameText.setText(R.string.guest);
	        }else{
		        nameText.setText(CommonUtils.isNullOrEmpty(info.getNickname()) ? "loading..." : info.getNickname() );
	        }
			PopularityInfo popular = info.popularityInfo;
			// The plate is set only for a positive popularity level and a positive drawable id;
			// otherwise brandIcon keeps whatever image it already shows.
			if(popular!=null && popular.level>0){
				int id = RankDrawableCache.getInstance().getPlateDrawable(info.popularityInfo.level);
				if (id>0){
					brandIcon.setImageResource(id);
				}
			}
	        // Level 0 still counts as a level and shows an icon; only negative levels hide it.
	        if(info.level>=0){
		        int id = ResourceUtils.getLevelDrawableId(info.level,getContext());
		        levelIcon.setImageResource(id);
		        if(levelIcon.getVisibility()!=(View.VISIBLE)){
			        levelIcon.setVisibility(View.VISIBLE);
		        }
	        }else{
		        levelIcon.setVisibility(View.GONE);
	        }
	        idText.setVisibility(View.VISIBLE);
            idText.setText(getString(R.string.rc_id, info.getUid()));
            fansNumText.setText(getString(R.string.many_num, info.getFanNum()));
            focusNumText.setText(getString(R.string.many_num, info.getFocusNum()));
	        dataLoaded = true;
	        // Saves info and the current token; with no arguments present a new bundle is
	        // attached, otherwise the existing one is updated in place.
	        if(savedInst==null){
		        savedInst = new Bundle();
		        savedInst.putParcelable("info", info);
		        savedInst.putParcelable("token",AppConfig.getInstance().tokenInfo);
		        setArguments(savedInst);
	        }else{
				savedInst.putParcelable("info", info);
				savedInst.putParcelable("token",AppConfig.getInstance().tokenInfo);
		        AppLog.debug("pers","save:"+AppConfig.getInstance().tokenInfo.uid+
				                                       ",info:"+info.getUid());
	        }
        }else{
	        levelIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Registers this fragment as click listener for the menu rows, looks up the header views, and
     * shows placeholder text from the token uid before refreshView replaces it.
     */
    private void bindViews(View view) {
        view.findViewById(R.id.me_myworks_layout).setOnClickListener(this);
        view.findViewById(R.id.me_settings_layout).setOnClickListener(this);
        view.findViewById(R.id.me_wallet_layout).setOnClickListener(this);

        view.findViewById(R.id.me_mine_layout).setOnClickListener(this);
        view.findViewById(R.id.me_album_layout).setOnClickListener(this);
        view.findViewById(R.id.me_myfans_layout).setOnClickListener(this);
        view.findViewById(R.id.me_localsongs_layout).setOnClickListener(this);
        view.findViewById(R.id.me_focus_layout).setOnClickListener(this);
        view.findViewById(R.id.me_mine_layout).setOnClickListener(this);
		view.findViewById(R.id.me_mychorus_layout).setOnClickListener(this);
		view.findViewById(R.id.me_favorite_layout).setOnClickListener(this);

        musicPlayingButton = (ImageButton) view.findViewById(R.id.music_playing);
        musicPlayingButton.setOnClickListener(this);
		// The long-click handler receives this fragment so it can reach back into it.
		musicPlayingButton.setOnLongClickListener(new PersonLongClickListener(this));

        avatarIcon = (ImageView) view.findViewById(R.id.me_avatar_icon);
        nameText = (TextView) view.findViewById(R.id.me_name_tv);
        idText = (TextView) view.findViewById(R.id.me_no_tv);
        fansNumText = (TextView) view.findViewById(R.id.me_fans_num);
        focusNumText = (TextView) view.findViewById(R.id.me_focus_num);
		levelIcon = (ImageView) view.findViewById(R.id.me_level_tv);
		levelIcon.setOnClickListener(this);
		brandIcon = (ImageView) view.findViewById(R.id.img_brand);
		// Only a uid of 0 makes the avatar clickable; its tap reaches onClick, where the login
		// check runs and no switch case matches.
		int id = AppConfig.getInstance().tokenInfo.uid;
        if(id==0){
            nameText.setText(R.string.guest);
            idText.setText("");
	        avatarIcon.setOnClickListener(this);
        }else{
            nameText.setText(AppSettings.getInstance().getLastAccount());
            idText.setText(getString(R.string.rc_id,id));
            ((AvatarView)avatarIcon).setUid(id);
        }

	    // The extra frame view is shown only during the promo period and is never hidden again
	    // here.
	    if (CommonUtils.isInPromoPeriod()){
		    view.findViewById(R.id.iv_frame).setVisibility(View.VISIBLE);
	    }

        refreshView();
    }

    @Override
    public void onClick(View v) {
        // Every tap first passes the login check; when it returns true the tap goes no further.
        if(LoginController.getInstance().checkLogin(true)){
            return;
        }
        switch (v.getId()){
            case R.id.music_playing:
	            // Some rows go through ActivityStackManager.startTopActivityOfClass, others start
	            // a fresh Intent from this fragment's activity.
	            ActivityStackManager.startTopActivityOfClass(WorkActivity.class);
                break;
            case R.id.me_mychorus_layout:
	            ActivityStackManager.startTopActivityOfClass(PublishedChorusActivity.class);
	            break;
		    case R.id.me_favorite_layout:
			    ActivityStackManager.startTopActivityOfClass(FavoriteActivity.class);
			    break;
            case R.id.me_myworks_layout:
                startActivity(new Intent(getActivity(),MyWorksActivity.class));
                break;
            case R.id.me_album_layout:
                startActivity(new Intent(getActivity(),PhotoActivity.class));
                break;
            case R.id.me_myfans_layout:
	            ActivityStackManager.startTopActivityOfClass(FansActivity.class);
                break;
            case R.id.me_focus_layout:
	            ActivityStackManager.startTopActivityOfClass(FocusActivity.class);
	            break;
            case R.id.me_localsongs_layout:
                Navigator.openLocalSongsDefault();
                break;
            case R.id.me_wallet_layout:
	            ActivityStackManager.startTopActivityOfClass(MyWalletActivity.class);
                break;
            case R.id.me_settings_layout:
                startActivity(new Intent(getActivity(),SettingActivity.class));
                break;
            case R.id.me_mine_layout:
                // If the user's info has not loaded yet, a reload is requested and a toast shown
                // instead of opening the editor, which receives the info as the "info" extra.
                UserInfo info = UserInfoManager.getInstance().getMyInfo();
                if(info==null){
                    UserInfoManager.getInstance().refreshMyInfo();
                    ToastUtil.showShort(R.string.getting_user_info, Gravity.CENTER);
                    return;
                }
                Intent intent = new Intent(getActivity(),UserInfoEditActivity.class);
                intent.putExtra("info",info);
                startActivity(intent);
                break;
	        case R.id.me_level_tv:
		        Navigator.openLevelWebView();
		        break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // Reset so the freshly inflated view is filled again by refreshView, here or in onResume.
	    dataLoaded = false;
	    View view = inflater.inflate(R.layout.fragment_person, container,false);
	    bindViews(view);
	    // Registered after bindViews so events never reach null views; onDestroyView unregisters
	    // before the views go away.
	    EventBus.getDefault().register(this);
	    return view;
    }

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	/**
	 * Only event type 1019 is handled; it refills the header.
	 */
	public void onEventMainThread(EventMessage event){
	    switch (event.type){
		    case 1019:
			    refreshView();
			    break;
	    }
    }

	@Override
	public void onResume() {
		super.onResume();
		if(!dataLoaded){
			refreshView();
		}
	}

	public void onEventMainThread(EventMessage2 event){
       switch (event.type){
           case 2033:
               onMusicPlaying();
               break;
           case 2034:
               onMusicStopped(event);
               break;
		   // Clears the saved bundle in place, so later refreshView calls find neither saved info
		   // nor a saved token and fall back to UserInfoManager.
		   case 2028:
			   Bundle params = getArguments();
			   if(params !=null) {
				   params.clear();
			   }
			   break;
       }
    }

    private void onMusicPlaying(){
        // A fresh AnimationDrawable is loaded on each call and started only after it is set on the
        // button.
        AnimationDrawable drawable = (AnimationDrawable) getResources().getDrawable(R.drawable.music_playing_anim);
        musicPlayingButton.setImageDrawable(drawable);
        drawable.start();
    }

    private void onMusicStopped(EventMessage2 event){
        // Restores the static playing icon; the event's contents are not used.
        Animation ani = musicPlayingButton.getAnimation();
        if(ani!=null){
            ani.cancel();
        }
        musicPlayingButton.setImageResource(R.drawable.cm2_top_icn_playing);
    }
}
