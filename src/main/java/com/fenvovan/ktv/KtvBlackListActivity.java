/*
 * Opens the inherited blacklist screen for a KTV room, passing the room id to the activity as the
 * ROOM_ID extra.
 */
package com.fenvovan.ktv;

import android.content.Context;
import android.content.Intent;

import com.fenvovan.activity.BlackListActivity;

public class KtvBlackListActivity extends BlackListActivity {
    public static void start(Context context, int roomID){
        Intent intent = new Intent();
        intent.putExtra("ROOM_ID", roomID);
        intent.setClass(context,KtvBlackListActivity.class);
        context.startActivity(intent);
    }
}
