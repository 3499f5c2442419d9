/*
 * Handles a click on a discover header item in two stages: it first passes the view and its
 * Integer tag to the header's menuClickListener, if one is set, and then, only when
 * autoHandleClick is on, opens a screen chosen by the view's id.
 */
package com.fenvovan.component;

import android.content.Intent;
import android.view.View;

import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.activity.FeedActivity;
import com.fenvovan.activity.GiftRankActivity;
import com.fenvovan.activity.NearbyPersonActivity;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.util.Navigator;

import de.greenrobot.event.EventBus;

class DiscoverHeaderClickListener implements View.OnClickListener {
	final DiscoverHeaderView header;

	DiscoverHeaderClickListener(DiscoverHeaderView header){this.header=header;}

	@Override
	public void onClick(View v) {
		int tag = (Integer) v.getTag();
		if (header.menuClickListener != null) {
			header.menuClickListener.onMenuItemClick(v, tag);
		}
		if (header.autoHandleClick) {
			// Routing keys on the view id, not the tag: 0 opens the feed, clears the unread feed
			// uid and posts event 2030; 1 to 3 open the album page, the gift rank screen and the
			// nearby person screen.
			switch (v.getId()) {
				case 0:
					ActivityStackManager.startTopActivityOfClass(FeedActivity.class);
					AppSettings.getInstance().setFeedUnreadUid(-1);
					EventBus.getDefault().post(new EventMessage2(2030, null));
					break;
				case 1:
					Navigator.openWebView(header.getContext().getString(R.string.act_album), "http://songhall.example/app/events/album/index.php");
					break;
				case 2:
					ActivityStackManager.startTopActivity(new Intent(header.getContext(), GiftRankActivity.class));
					break;
				case 3:
					ActivityStackManager.startTopActivityOfClass(NearbyPersonActivity.class);
					break;
				default:
					break;
			}
		}
	}
}
