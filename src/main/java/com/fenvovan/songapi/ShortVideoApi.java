/*
 * Wraps BaseApi's get call for short-video and material lists. Each method sends a cmd name with
 * page and qty, plus a uid for per-user lists, as alternating name and value strings. The answer
 * goes to the given ResponseListener. One shared instance is created on the first getInstance call
 * and then reused.
 */
package com.fenvovan.songapi;

import com.fenvovan.network.event.BaseApi;
import com.fenvovan.network.event.ResponseListener;

public class ShortVideoApi extends BaseApi {
    public static ShortVideoApi instance;

    private ShortVideoApi() {
        super();
    }

    public static ShortVideoApi getInstance() {
        if (null == instance) {
            instance = new ShortVideoApi();
        }

        return instance;
    }

    /**
     * Sends any caller-supplied command with the same paging fields.
     */
    public void getByCommand(String cmd, int page, int qty, ResponseListener listener) {
        get(listener, "cmd", cmd, "page",String.valueOf(page),"qty",String.valueOf(qty));
    }
    public void getNewShortVideos(int page, int qty, ResponseListener listener) {
        get(listener, "cmd", "song._getNewShortVideo", "page",String.valueOf(page),"qty",String.valueOf(qty));
    }
    public void getHotShortVideos(int page, int qty, ResponseListener listener) {
        get(listener, "cmd", "song._getHotShortVideo", "page",String.valueOf(page),"qty",String.valueOf(qty));
    }

    /**
     * The listener comes first here and the uid precedes paging, unlike the methods above.
     */
    public void getUserShortVideos(ResponseListener listener, int uid,int page, int qty){
        get(listener,"cmd", "song._userShortVideo", "uid", String.valueOf(uid), "qty", String.valueOf(qty), "page", String.valueOf(page));
    }

    public void getMyMaterials(ResponseListener listener, int page, int qty){
        get(listener,"cmd", "song.getMyMaterial", "qty", String.valueOf(qty), "page", String.valueOf(page));
    }

    public void getUserShortAudios(ResponseListener listener, int uid,int page, int qty){
        get(listener,"cmd", "song._userShortAudio", "uid", String.valueOf(uid),  "page", String.valueOf(page), "qty", String.valueOf(qty));
    }
}
