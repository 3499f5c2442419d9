/*
 * Click handler attached to each music row's action view. It passes the clicked view, whose tag
 * holds the row position, to the adapter's listener when one has been set.
 */
package com.fenvovan.list.adapter;

import android.view.View;

class FodderClickListener implements View.OnClickListener{
        final MusicFodderAdapter.FodderViewHolder holder;
        final MusicFodderAdapter adapter;
        FodderClickListener(MusicFodderAdapter.FodderViewHolder holder,MusicFodderAdapter adapter){
            this.holder=holder;
            this.adapter=adapter;
        }

        @Override
        public void onClick(View view) {
            if(adapter.listener != null) {
                adapter.listener.onItemClick(view);
            }
        }
    }
