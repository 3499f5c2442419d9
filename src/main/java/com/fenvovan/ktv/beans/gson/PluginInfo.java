/*
 * Holds a plugin's id, name, url and an extra string, and has no behaviour of its own.
 */
package com.fenvovan.ktv.beans.gson;

import com.utils.Marker;

public class PluginInfo implements Marker {
    public int id;
    public String name;
    public String url;
    public String extra;
}
