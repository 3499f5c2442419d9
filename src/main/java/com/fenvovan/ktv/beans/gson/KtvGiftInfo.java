/*
 * Public fields for a gift entry: user uid and name, tile icons, gift id, count, the isBig flag,
 * an icon and a resource file.
 */
package com.fenvovan.ktv.beans.gson;

import com.utils.Marker;

public class KtvGiftInfo implements Marker {
    public String icon;
    public String[] userTileIcons;
    public String name;
    public String fileResource;
    public int uid;
    public int isBig;
    public int giftId;
    public int count;
}
