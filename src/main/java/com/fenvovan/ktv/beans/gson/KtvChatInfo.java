/*
 * Holds a chat line's user uid, name, tile icons and text; toString renders every field as JSON
 * through GsonHelper.
 */
package com.fenvovan.ktv.beans.gson;

import com.utils.GsonHelper;
import com.utils.Marker;

public class KtvChatInfo implements Marker {
    public String[] userTileIcons;
    public int uid;
    public String text;
    public String name;

    @Override
    public String toString() {
        return GsonHelper.toJson(this);
    }
}
