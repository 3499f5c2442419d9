/*
 * Card that shows up to three gift senders, each slot holding a head layout, a content layout, an
 * avatar, a nickname and a formatted count. The constructors chain into the three-argument one,
 * which inflates the layout, finds the views, wires the check-all click and applies an optional
 * title attribute. setDatas fills the slots in list order and hides any unused ones. A check-all
 * click is forwarded to the OnCheckAllListener if one is set.
 */
package com.fenvovan.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.model.gson.GiftPeopleInfo;
import com.fenvovan.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscoverItemGift extends FrameLayout implements View.OnClickListener{
	private LinearLayout head2Layout;
	private TextView nick1View;
	private TextView count1View;
	private LinearLayout content1Layout;
	private TextView nick2View;
	private TextView count2View;
	private LinearLayout content3Layout;
	private LinearLayout head1Layout;
	private LinearLayout head3Layout;
	private LinearLayout content2Layout;
	private TextView nick3View;
	private TextView count3View;

	private AvatarView avatar1;
	private AvatarView avatar2;
	private AvatarView avatar3;

	private TextView titleView;
	private TextView checkAllView;
	private OnCheckAllListener checkAllListener;
	/**
	 * Holds the list from the last setDatas call, including null.
	 */
	private List<GiftPeopleInfo> gifts;


	public DiscoverItemGift(@NonNull Context context) {
		this(context, null);
	}

	public DiscoverItemGift(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DiscoverItemGift(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Inflating into this attaches the layout and returns this, so the lookups in initViews
		// search the card itself.
		View view = inflate(context, R.layout.discover_item_gift, this);
		initViews(view);
		checkAllView.setOnClickListener(this);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DiscoverItemGift, defStyleAttr, 0);
		// Index 0 of the styleable; a missing or empty title keeps the layout's default text.
		String title = typedArray.getString(0);
		if(!TextUtils.isEmpty(title)){
			titleView.setText(title);
		}

		typedArray.recycle();
	}

	private void initViews(View view){
		head2Layout = (LinearLayout) view.findViewById(R.id.ll_head_2);
		head1Layout = (LinearLayout) view.findViewById(R.id.ll_head_1);
		head3Layout = (LinearLayout) view.findViewById(R.id.ll_head_3);

		content2Layout = (LinearLayout)view.findViewById(R.id.ll_content_2);
		nick1View = (TextView) view.findViewById(R.id.tv_nick_1);
		count1View = (TextView) view.findViewById(R.id.tv_count_1);
		content1Layout = (LinearLayout) view.findViewById(R.id.ll_content_1);
		nick2View = (TextView) view.findViewById(R.id.tv_nick_2);
		count2View = (TextView) view.findViewById(R.id.tv_count_2);
		content3Layout = (LinearLayout) view.findViewById(R.id.ll_content_3);
		nick3View = (TextView) view.findViewById(R.id.tv_nick_3);
		count3View = (TextView) view.findViewById(R.id.tv_count_3);

		avatar1 = (AvatarView) view.findViewById(R.id.av_1);
		avatar2 = (AvatarView) view.findViewById(R.id.av_2);
		avatar3 = (AvatarView) view.findViewById(R.id.av_3);

		titleView = (TextView) view.findViewById(R.id.tv_title);
		checkAllView= (TextView) view.findViewById(R.id.tv_check_all);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.tv_check_all:
			if(checkAllListener!=null){
				checkAllListener.onCheckAllClick(this);
			}
			break;
		}
	}

	/**
	 * A null list returns without touching the views. Slots beyond the list's size are hidden,
	 * so slots from an earlier call do not stay shown when a later list is shorter.
	 */
	public void setDatas(List<GiftPeopleInfo> gifts){
		this.gifts = gifts;
		if(this.gifts == null){
			return ;
		}
		// Each list is ordered by slot, so gift i always maps to the slot-i views.
		List<View> content = new ArrayList<>();
		content.add(content1Layout);
		content.add(content2Layout);
		content.add(content3Layout);

		List<View> heads = new ArrayList<>();
		heads.add(head1Layout);
		heads.add(head2Layout);
		heads.add(head3Layout);

		List<AvatarView> avatars = new ArrayList<>();
		avatars.add(avatar1);
		avatars.add(avatar2);
		avatars.add(avatar3);

		List<TextView> nicks = new ArrayList<>();
		nicks.add(nick1View);
		nicks.add(nick2View);
		nicks.add(nick3View);

		List<TextView> counts = new ArrayList<>();
		counts.add(count1View);
		counts.add(count2View);
		counts.add(count3View);

		for(int i=0;i<this.gifts.size();i++){
			// The try is per element. In a list of more than three, the fourth element's
			// heads.get(3) throws, is caught and is printed, so elements past the third are
			// skipped. A null element throws at gift.uid after its head and content were already
			// made visible.
			try{
				GiftPeopleInfo gift = this.gifts.get(i);
				heads.get(i).setVisibility(VISIBLE);
				content.get(i).setVisibility(VISIBLE);
				avatars.get(i).loadUser(gift.uid);
				avatars.get(i).setName(gift.name);
				nicks.get(i).setText(gift.name);
				counts.get(i).setText(CommonUtils.formatCount(gift.cost));
			}catch (Exception ex){
				ex.printStackTrace();
			}
		}
		// With 2 gifts only slot 3 is hidden; with 3 or more the loop does not run. INVISIBLE
		// keeps the slot's space, so the card keeps its layout.
		for(int i=this.gifts.size();i<heads.size();i++){
			heads.get(i).setVisibility(INVISIBLE);
			content.get(i).setVisibility(INVISIBLE);
		}
	}

	public void setiCheckAll(OnCheckAllListener listener){
		this.checkAllListener = listener;
	}

	public interface OnCheckAllListener{
		public void onCheckAllClick(View giftView);
	}
}
