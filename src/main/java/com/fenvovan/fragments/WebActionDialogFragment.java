/*
 * Shows a dialog with a grid of sharing and page actions for one web page. The page's title and
 * url come in as newInstance arguments and are read in onCreate. onViewCreated fills a four-column
 * grid from the ACTIONS table and attaches an item listener. performAction then switches on the
 * tapped item's key to run a share method, copy the url to the clipboard, or call the hosting
 * WebViewActivity. The Line, Twitter and WeChat paths report through one shared UMShareListener,
 * while Facebook uses its own ShareDialog.
 */
package com.fenvovan.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.fenvovan.R;
import com.fenvovan.activity.WebViewActivity;
import com.fenvovan.adapter.BaseListAdapter;
import com.fenvovan.util.ShareHelper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Arrays;

public class WebActionDialogFragment extends NormalDialogFragment implements View.OnClickListener {
    private String url;
    private String title;

    ActionAdapter adapter;
    /**
     * One listener instance serves every share made through ShareAction or ShareHelper.
     */
    private UMShareListener shareListener = new WebShareListener(this);

    /**
     * Facebook分享
     */
    private void shareFacebook() {
        // The content title is the app name, not the page title; Uri.parse turns the stored url
        // into the link.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentUrl(Uri.parse(url))
                .build();

        ShareDialog.show(getActivity(), content);
    }

    /**
     * Line
     */
    private void shareLine() {
        // The shared text is the app name followed directly by the url, with no separator.
        StringBuffer sb = new StringBuffer();
        sb.append(getResources().getString(R.string.app_name)).append(url);
        new ShareAction(getActivity()).withText(sb.toString())
                .setPlatform(SHARE_MEDIA.LINE)
                .setCallback(shareListener)
                .share();
    }

    /**
     * Twitter分享
     */
    private void shareTwitter() {
        StringBuffer sb = new StringBuffer();
        sb.append(getResources().getString(R.string.app_name)).append(url);
        ShareHelper.shareToTwitter(getActivity(), sb.toString(), shareListener);
    }

    /**
     * 微信分享
     */
    private void shareWeixin() {
        // The WeChat shares send the app name as text plus the title and a target url, while Line
        // and Twitter send text only.
        new ShareAction(getActivity()).withText(getResources().getString(R.string.app_name))
                .withTitle(title)
                .withTargetUrl(url)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(shareListener)
                .share();
    }

    /**
     * 朋友圈分享
     */
    private void shareWeixinCircle() {
        new ShareAction(getActivity()).withText(getResources().getString(R.string.app_name))
                .withTitle(title)
                .withTargetUrl(url)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener)
                .share();
    }

    @Override
    public void onClick(View v) {
        // Only btn_cancel uses this listener, so a click here just closes the dialog.
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, url and title stay null.
            url = bundle.getString("url");
            title = bundle.getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.web_action_layout,container,false);

        DisplayMetrics dm = new DisplayMetrics();
        // Setting the minimum width to the screen width makes the dialog content span the whole
        // screen.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        view.setMinimumWidth(dm.widthPixels);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView actionList = (RecyclerView) view.findViewById(R.id.web_action_list);
        // With four columns, the six ACTIONS entries fill one full row of four and a second row of
        // two.
        actionList.setLayoutManager(new GridLayoutManager(actionList.getContext(), 4));
        adapter = new ActionAdapter(this);
        // Arrays.asList wraps the static array without copying it.
        adapter.setItems(Arrays.asList(ACTIONS));

        actionList.setAdapter(adapter);
        adapter.setItemListener(new WebActionItemListener(this));

        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    public static WebActionDialogFragment newInstance(String title, String url) {
        WebActionDialogFragment fragment = new WebActionDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Switches on the action key, and a key with no case does nothing; refresh and fenvovan act
     * only when the host is a WebViewActivity.
     */
    void performAction(ActionItem action) {
        switch (action.key) {
            case "line":
                shareLine();
                break;

            case "facebook":
                shareFacebook();
                break;

            case "twitter":
                shareTwitter();
                break;

            case "wechat":
                shareWeixin();
                break;

            case "wechat_moment":
                shareWeixinCircle();
                break;

            case "share_link":
                // Copied To Clipboard
                ShareHelper.copyToClipboard(url);
                break;

            case "refresh":
                FragmentActivity activity = getActivity();
                if (activity != null && activity instanceof WebViewActivity) {
                    ((WebViewActivity) activity).checkUserState();
                }
                break;

            case "fenvovan":
                activity = getActivity();
                if (activity != null && activity instanceof WebViewActivity) {
                    ((WebViewActivity) activity).shareUrlToFriends(title, url);
                }
                break;
        }
    }

    /**
     * One grid entry: the drawable and string resources it shows, and the key performAction
     * switches on.
     */
    static class ActionItem {
        public int iconRes;
        public int titleRes;
        public String key;

        public ActionItem(int iconRes, int titleRes, String key) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.key = key;
        }
    }

    /**
     * This order is the grid order, left to right then top to bottom; a key only has an effect if
     * it matches a case label in performAction.
     */
    private static final ActionItem[] ACTIONS = {
            new ActionItem(R.drawable.share_line_icon, R.string.share_line, "line"),
            new ActionItem(R.drawable.share_fb_icon, R.string.share_facebook, "facebook"),
            new ActionItem(R.drawable.share_twitter_icon, R.string.share_twitter, "twitter"),
            new ActionItem(R.drawable.share_obtalin_friends, R.string.share_to_friend, "fenvovan"),
            new ActionItem(R.drawable.share_uri_icon, R.string.share_link, "share_link"),
            new ActionItem(R.drawable.refresh_web, R.string.refresh, "refresh"),
    };

    /**
     * An inner class, so each adapter holds a reference to its dialog.
     */
    class ActionAdapter extends BaseListAdapter<ActionItem> {

        public ActionAdapter(Fragment fragment) {
            super(fragment);
        }

        @Override
        public void bindItem(BaseListAdapter<ActionItem>.ItemHolder holder, ActionItem item,
                                int position, int itemWidth) {
            TextView textView = ((TextView) holder.findView(R.id.textView));
            textView.setText(item.titleRes);
            // Putting the icon in the top compound drawable slot draws it above the label.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0);
        }

        @Override
        public int getItemLayout(int viewType) {
            return R.layout.item_web_action;
        }
    }
}
