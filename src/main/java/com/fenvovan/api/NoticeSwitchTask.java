/*
 * Applies the reply to a notice switch on the UI thread. It first restores the checkbox and
 * re-enables the clicks that submitChange disabled. It then either keeps the requested state and
 * stores it in AppSettings or, on failure, shows the opposite state and a toast.
 */
package com.fenvovan.api;

import android.view.View;

import com.http.HttpJsonResponse;
import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.util.ToastUtil;

import org.json.JSONObject;

class NoticeSwitchTask implements Runnable {
       final NoticeSwitchCallback holder;
       final JSONObject response;

       NoticeSwitchTask(NoticeSwitchCallback holder, JSONObject jsonObject) {
           this.holder = holder;
           this.response = jsonObject;
       }

       @Override
       public void run() {
           // Runs whatever the outcome, so the row never stays locked after a reply.
           this.holder.toggle.progressBar.setVisibility(View.GONE);
           this.holder.toggle.checkBox.setVisibility(View.VISIBLE);
           ((View)this.holder.toggle.checkBox.getParent()).setClickable(true);
           if(new HttpJsonResponse(this.response).isSuccess()) {
               this.holder.toggle.checkBox.setChecked(this.holder.toggle.checkedState);
               AppSettings settings = AppSettings.getInstance();
               // Notice ids 1 to 8 match the keys read by NoticeListCallback; any other id updates
               // the checkbox but no setting.
               switch(this.holder.toggle.noticeId) {
                   case 1:
                       settings.setFansRemind(this.holder.toggle.checkedState);
                       break;
                   case 2:
                       settings.setFriendRemind(this.holder.toggle.checkedState);
                       break;
                   case 3:
                       settings.setCommentRemind(this.holder.toggle.checkedState);
                       break;
                   case 4:
                       settings.setLikeRemind(this.holder.toggle.checkedState);
                       break;
                   case 5:
                       settings.setNewSongPush(this.holder.toggle.checkedState);
                       break;
                   case 6:
                       settings.setReplyRemind(this.holder.toggle.checkedState);
                       break;
                   case 7:
                       settings.setJoinChorusRemind(this.holder.toggle.checkedState);
                       break;
                   case 8:
                       settings.setGiftGivingRemind(this.holder.toggle.checkedState);
               }
           } else {
               // The checkbox is set to the opposite of the requested state, e.g. a failed request
               // to turn a switch on leaves it shown as off.
               this.holder.toggle.checkBox.setChecked(!this.holder.toggle.checkedState);
               ToastUtil.showShort(R.string.setting_fail);
           }
       }
   }
