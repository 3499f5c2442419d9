package com.fenvovan.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

/**
 * 作用：微信回调
 */

public class WXEntryActivity extends WXCallbackActivity {

}
