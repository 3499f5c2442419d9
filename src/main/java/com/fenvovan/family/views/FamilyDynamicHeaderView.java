/*
 * Shows a family's header card with the family notice, the karaoke room linked to the family or a
 * prompt to set one up, a background image and a title line. Both constructors inflate the layout
 * and inject the annotated fields in initView, so the child views exist before any update.
 * updateView caches the FamilyInfo in the info field and refreshes the child views. onClick later
 * reads that same cached info to open the family page, enter the room or start creating one.
 */
package com.fenvovan.family.views;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.family.activity.FamilyActivity;
import com.fenvovan.family.model.FamilyInfo;
import com.fenvovan.ktv.KtvRoomEditActivity;
import com.fenvovan.util.RoomUtils;
import com.fenvovan.util.ToastUtil;
import com.utils.ViewInject;
import com.utils.ViewInjector;

public class FamilyDynamicHeaderView extends LinearLayout implements View.OnClickListener {
    /**
     * Marked bindClick, unlike tv_name and tv_go_to_family, whose click listeners are set or
     * cleared in updateView depending on requestUpdate.
     */
    @ViewInject(bindClick = true, id = R.id.fl_container)
    private View fl_container;
    @ViewInject(id = R.id.img_bg)
    private ImageView img_bg;
    @ViewInject(id = R.id.tv_name)
    private TextView tv_name;
    @ViewInject(id = R.id.tv_family_notice)
    private TextView tv_family_notice;
    @ViewInject(id = R.id.tv_go_to_family)
    private View tv_go_to_family;
    @ViewInject(id = R.id.family_item)
    private View family_item;
    @ViewInject(id = R.id.tv_kroom_name)
    private TextView tv_kroom_name;
    @ViewInject(id = R.id.tv_kroom_notice)
    private TextView tv_kroom_notice;
    @ViewInject(id = R.id.divider)
    private View divider;
    @ViewInject(bindClick = true, id = R.id.tv_go_to_home)
    private TextView tv_go_to_home;

    public FamilyDynamicHeaderView(Context context) {
        super(context);
        initView();
    }

    public FamilyDynamicHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflating with this view as root attaches the layout's children here, and it must come
        // before injection so the annotated ids can be found.
        LinearLayout.inflate(getContext(), R.layout.view_family_dynamic, this);
        ViewInjector.injectViewsToSuperclass(this, this, this);
    }

    /**
     * The last non-null FamilyInfo given to updateView; it stays null until then, and onClick does
     * nothing while it is null.
     */
    private FamilyInfo info;

    public void setGotoHomeShow(boolean isShow) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // These three ids share one branch, and each opens the family page for info.id.
            case R.id.tv_go_to_home:
            case R.id.tv_name:
            case R.id.tv_go_to_family:
                if (null != info) {
                    Intent intent = FamilyActivity.newIntent(getContext(), info.id);
                    ActivityStackManager.startTopActivity(intent);
                }
                break;
            case R.id.fl_container:
                if (null != info) {
                    // A positive roomId enters the existing room; otherwise creation needs group
                    // of at least 10, so group 9 shows the toast and group 10 opens
                    // KtvRoomEditActivity with 1 and the info.
                    if (info.roomId > 0) {
                        RoomUtils.startKtvRoom(AppApplication.getInstance(), info.roomId);
                    } else {
                        if (info.group >= 10) {
                            KtvRoomEditActivity.start(v.getContext(), 1, info);
                        } else {
                            // The threshold 10 is passed as the format argument, so the message
                            // matches the check above.
                            ToastUtil.showLongText(getContext().getResources().getString(R.string.family_kroom_create_people_num_not_matcher, String.valueOf(10)));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same as updateView with requestUpdate false: the title keeps the generic introduction text
     * and tv_name and tv_go_to_family get no click listener.
     */
    public void setFamilyInfo(FamilyInfo info) {
        updateView(info, false);
    }

    public void updateView(FamilyInfo info, boolean requestUpdate) {
        // A null info is ignored, so the previous info and all views stay as they were.
        if (null != info) {
            this.info = info;
            String notice = info.desc;
            // A null or empty desc falls back to the no_edit string.
            if (TextUtils.isEmpty(notice)) {
                notice = getResources().getString(R.string.no_edit);
            }
            tv_family_notice.setText(notice);
            // The room row shows only when both a room object and a positive roomId exist; a room
            // with roomId 0 takes the else branch.
            if (info.room != null && info.roomId > 0) {
                family_item.setVisibility(VISIBLE);
                divider.setVisibility(VISIBLE);
                // For example, room name "Star" with roomId 42 gives "Star  ID:42", with two
                // spaces before ID.
                String roomInfoStr = info.room.name + "  ID:" + String.valueOf(info.roomId);
                if (!TextUtils.isEmpty(roomInfoStr)){
                    tv_kroom_name.setText(roomInfoStr);
                }
                String intro = info.room.desc;
                // An empty room desc leaves whatever text tv_kroom_notice already had.
                if (!TextUtils.isEmpty(intro)){
                    tv_kroom_notice.setText(intro);
                }
            } else {
                // With no usable room, creators see a not-set row with the creation condition, and
                // everyone else has the row and divider hidden.
                if (info.isCreator()) {
                    family_item.setVisibility(VISIBLE);
                    divider.setVisibility(VISIBLE);
                    tv_kroom_name.setText(R.string.family_kroom_not_set);
                    tv_kroom_notice.setText(R.string.family_kroom_create_condition);
                } else {
                    family_item.setVisibility(GONE);
                    divider.setVisibility(GONE);
                }
            }
            // The default background is an android.resource URI string for the no-room drawable.
            // Whenever room is non-null, room.icon replaces it, even when roomId is 0; if that
            // icon is empty, nothing is loaded and img_bg keeps its earlier image.
            String icon = getResourceUri(R.drawable.family_kroom_no_create_bg) + "";
            if (null != info.room) {
                icon = info.room.icon;
            }

            if (!TextUtils.isEmpty(icon)) {
                // Glide is bound to the application context, so the request follows the
                // application lifecycle rather than an activity's.
                DrawableTypeRequest<String> request = Glide.with(AppApplication.getInstance()).load(icon);
                request.centerCrop();
                request.into(img_bg);
            }

            String nameStr = getResources().getString(R.string.family_introduction);
            // With requestUpdate true the title becomes the family name plus " > " and both views
            // become clickable; with false the fixed introduction text returns and the listeners
            // are removed.
            if (requestUpdate) {
                nameStr = info.name + " > ";
                tv_name.setOnClickListener(this);
                tv_go_to_family.setOnClickListener(this);
            } else {
                tv_name.setOnClickListener(null);
                tv_go_to_family.setOnClickListener(null);
            }
            tv_name.setText(nameStr);
        }
    }

    private Uri getResourceUri(int resourceId) {
        Resources resources = getContext().getResources();
        Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + resources.getResourcePackageName(resourceId)
                + "/" + resources.getResourceTypeName(resourceId) + "/" + resources.getResourceEntryName(resourceId));
        return uri;
    }
}
