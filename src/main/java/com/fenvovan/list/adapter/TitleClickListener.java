/*
 * Click handler for a title row in the clip list. It reads the row position from the view's tag
 * and, only when that position is 0, brings the clip list activity back to the top through the
 * activity stack manager.
 */
package com.fenvovan.list.adapter;

import android.view.View;

import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.videoclips.activity.VideoClipsListActivity;

class TitleClickListener implements View.OnClickListener{
        final VideoClipsAdapter.TitleViewHolder holder;
        final VideoClipsAdapter adapter;

        TitleClickListener(VideoClipsAdapter.TitleViewHolder holder,VideoClipsAdapter adapter) {
            this.holder = holder;
            this.adapter = adapter;
        }

        @Override
        public void onClick(View view) {
            //返回
            int position=(Integer) view.getTag();
            if(position == 0) {
                ActivityStackManager.startTopActivityOfClass(VideoClipsListActivity.class);
            }
        }
    }
