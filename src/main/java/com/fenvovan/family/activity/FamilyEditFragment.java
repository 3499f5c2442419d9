/*
 * Creates a new family or edits an existing one, choosing the mode from the family_id argument: a
 * positive id means edit. In edit mode it fetches the family, fills the form, and records the
 * family's current size tier as the lowest tier the size picker may offer. In create mode the form
 * starts empty and a cover photo is required. Cover photos come from the camera or the gallery
 * through PhotoUtils, must decode to exactly the 100dp pixel square, and in edit mode are uploaded
 * at once. API replies arrive in onSuccess or onFailure, where the request's "cmd" param picks the
 * result handler.
 */
package com.fenvovan.family.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.http.Response;
import com.fenvovan.R;
import com.fenvovan.activity.ContentEditActivity;
import com.fenvovan.component.ultraptr.mvc.NetworkChecker;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.dialog.AlertLoadingDialog;
import com.fenvovan.family.dialog.SingleChoiceDialog;
import com.fenvovan.family.model.FamilyInfo;
import com.fenvovan.family.model.FamilySizeInfo;
import com.fenvovan.family.utils.ActiveGuardListener;
import com.fenvovan.family.utils.ActivityStateChecker;
import com.fenvovan.family.utils.FamilyUtils;
import com.fenvovan.family.views.TipContentView;
import com.fenvovan.fragments.BaseFragment;
import com.fenvovan.im.fragments.AttenDialogFragment;
import com.fenvovan.im.utils.PhotoUtils;
import com.fenvovan.ktv.beans.KtvRoomInfo;
import com.fenvovan.family.api.FamilyApi;
import com.fenvovan.network.event.ApiResponse;
import com.fenvovan.network.event.ParamReader;
import com.fenvovan.network.event.ResponseInfo;
import com.fenvovan.network.event.ResponseListener;
import com.fenvovan.util.ErrorMessages;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.PermissionHelper;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;
import com.utils.ViewInjector;
import com.utils.ViewInject;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FamilyEditFragment extends BaseFragment implements View.OnClickListener, AttenDialogFragment.OnAttenItemClickListener, GalleryFinal.OnHanlderResultCallback, PermissionHelper.PermissionCallback, TipContentView.OnTipButtonClickListener, ResponseListener, ActivityStateChecker {

    @ViewInject(id = R.id.family_info)
    private View familyInfo;
    @ViewInject(bindClick = true, id = R.id.action_back)
    private ImageView img_back;
    @ViewInject(id = R.id.img_bg)
    private ImageView img_bg;
    @ViewInject(id = R.id.img_photo)
    private ImageView img_photo;

    @ViewInject(bindClick = true, id = R.id.ll_name)
    private LinearLayout ll_name;
    @ViewInject(id = R.id.loading)
    private View loading;
    @ViewInject(id = R.id.tv_name)
    private TextView tv_name;
    @ViewInject(id = R.id.tv_kroom_name)
    private TextView tv_kroom_name;
    @ViewInject(id = R.id.tv_kroom_notice)
    private TextView tv_kroom_notice;
    @ViewInject(bindClick = true, id = R.id.rl_join)
    private LinearLayout rl_join;
    @ViewInject(bindClick = true, id = R.id.rl_photos)
    private RelativeLayout rl_photos;
    @ViewInject(bindClick = true, id = R.id.rl_size)
    private LinearLayout rl_size;
    @ViewInject(id = R.id.target)
    private View targetView;
    @ViewInject(bindClick = true, id = R.id.ibtn_bind_room)
    private View ibtn_bind_room;
    @ViewInject(id = R.id.fl_bind)
    private View fl_bind;
    @ViewInject(bindClick = true, id = R.id.tv_rebind)
    private TextView tv_rebind;
    @ViewInject(id = R.id.tv_bind_family)
    private TextView tv_bind_family;
    @ViewInject(id = R.id.touch)
    private View touch;
    @ViewInject(id = R.id.tv_join_style)
    private TextView tv_join_style;
    @ViewInject(id = R.id.tv_people)
    private TextView tv_people;
    @ViewInject(bindClick = true, id = R.id.action_right)
    private TextView tv_right;
    @ViewInject(id = R.id.action_title)
    private TextView tv_title;
    @ViewInject(id = R.id.edit_introduction)
    EditText edit_introduction;
    @ViewInject(id = R.id.tipView)
    private TipContentView mTipView;

    String coverPath;
    /**
     * Id of the bound K room, sent with editFamily; 0 means none, and showBoundRoom(null) resets
     * it to 0.
     */
    int boundRoomId;
    int familyId;
    /**
     * Built once from sizeTable in onCreate, in table order, so index i here matches row i there;
     * sizeIndex and minSizeIndex both index this list.
     */
    List<FamilySizeInfo> sizeOptions;
    GestureDetector gestureDetector;
    /**
     * Listener passed to editFamily; it is a separate ActiveGuardListener instance from
     * requestCallback, built the same way in onCreate.
     */
    ActiveGuardListener familyHandler;
    //选择的家族人数索引
    int sizeIndex;
    //选择的家族加入方式索引
    int joinStyleIndex;
    private String[] joinStyleNames;
    private int[] joinStyleValues;
    private AlertDialog tipDialog;
    //照片显示的尺寸
    private final int photoSizeDp = 100;
    /**
     * Base amount added to the tier price in the create-mode confirmation, e.g. 100 + 100 = 200
     * for the 50-member tier.
     */
    private final int defaultMemberLimit = 100;
    //请求封面照片的码
    private final int requestCoverPhoto = 101;
    //请求剪裁封面照片的码
    private final int requestCropPhoto = 102;
    //绑定K房间的码
    private final int requestRoomBind = 103;
    //请求修改家族名的码
    private final int requestNickEdit = 104;
    //请求修改家族简介的码
    private final int requestIntroEdit = 105;
    private AlertLoadingDialog loadingDialog;
    /**
     * Index of the family's current tier, set in showFamilyInfo; in edit mode it is the lowest
     * tier the picker lists and the base price for the upgrade cost.
     */
    private int minSizeIndex;
    private final int minMemberLimit = 100;

    /**
     * Reads the third sizeTable column, stored as price; e.g. sizeIndex 1 gives 100. submitFamily
     * uses it as the full cost in create mode.
     */
    private int getSelectedSizeLimit() {
        FamilySizeInfo menuInfo = sizeOptions.get(sizeIndex);
        return menuInfo.price;
    }

    /**
     * The null check and reset make repeated calls harmless; every result handler calls this
     * whether or not a dialog is showing.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    final void dismissTipDialog() {
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
    }

    /**
     * Used for getFamily and for picture uploads; this fragment is passed in as both the
     * ResponseListener and the ActivityStateChecker.
     */
    private ResponseListener requestCallback = new ActiveGuardListener(this, this);

    // 人数, 名称资源, 价格
    private Object[][] sizeTable = new Object[][]{{20, R.string.family_size_menu_1, 0}, {50, R.string.family_size_menu_2, 100},
            {100, R.string.family_size_menu_3, 200}, {250, R.string.family_size_menu_4, 300}};

    /**
     * Replies carrying cmd family._getFamily are routed to onGetFamilyResult.
     */
    private void requestFamilyInfo() {
        FamilyApi.getInstance().getFamily(familyId, requestCallback);
    }

    /**
     * Appends to an existing list rather than replacing it; each row becomes one FamilySizeInfo
     * with its member count, localized title and price.
     */
    private void buildSizeOptions() {
        if (sizeOptions == null) {
            sizeOptions = new ArrayList<>();
        }
        for (Object[] option : sizeTable) {
            FamilySizeInfo menuInfo = new FamilySizeInfo();
            menuInfo.memberCount = (int) option[0];
            menuInfo.title = getResources().getString((int) option[1]);
            menuInfo.price = (int) option[2];
            sizeOptions.add(menuInfo);
        }
    }

    /**
     * Bundle.getInt returns 0 when family_id is absent, and onCreate leaves familyId at 0 if
     * reading it throws, so both cases give create mode.
     */
    private boolean isEditMode() {
        return familyId > 0;
    }

    /**
     * joinStyleNames and joinStyleValues are parallel arrays: the name shown here and the value
     * submitFamily sends share joinStyleIndex.
     */
    final void updateJoinStyleText() {
        tv_join_style.setText(joinStyleNames[joinStyleIndex]);
    }

    /**
     * Shows the member count of the chosen tier with the 人 suffix, e.g. "50人" for index 1.
     */
    final void updatePeopleText() {
        tv_people.setText(sizeOptions.get(sizeIndex).memberCount + "人");

    }

    /**
     * onItemClick maps the menu positions: 0 opens the camera and 1 opens the gallery.
     */
    private void showPhotoMenu() {
        String[] choiceItems = getResources().getStringArray(R.array.choice_photo_menu);
        AttenDialogFragment dialogFragment = AttenDialogFragment.newInstance(choiceItems, null);
        dialogFragment.setListener(this);
        FragmentTransaction ft = getChildManager().beginTransaction();
        ft.add(dialogFragment, "AttenDialogFragment");
        ft.commitAllowingStateLoss();
    }

    /**
     * Validation runs in a fixed order, and the first failure shows a toast and stops. The order
     * is: the cover (create mode only, must be set and exist on disk), then the name, then the
     * introduction.
     */
    private void submitFamily() {
        FamilyUtils.hideSoftInput(edit_introduction);
        String name = tv_name.getText().toString().trim();
        String intro = edit_introduction.getText().toString().trim();
        int memberNum = sizeOptions.get(sizeIndex).memberCount;
        int joinStyle = joinStyleValues[joinStyleIndex];
        // In edit mode this is the upgrade cost: the chosen price minus the current price. For
        // example, moving from 50 members (100) to 250 (300) gives 200. In create mode it is the
        // chosen tier's full price.
        int expandLimit = (isEditMode()) ? (sizeOptions.get(sizeIndex).price - sizeOptions.get(minSizeIndex).price) : this.getSelectedSizeLimit();
        if (!isEditMode() && TextUtils.isEmpty(coverPath)) {
            ToastUtil.showShort(R.string.family_cover_not_set);
        } else if (!isEditMode() && !TextUtils.isEmpty(coverPath) && !new File(coverPath).exists()) {
            ToastUtil.showShort(R.string.family_cover_not_set);
        } else if (TextUtils.isEmpty(name)) {
            ToastUtil.showShort(R.string.family_name_not_set);
        } else if (TextUtils.isEmpty(intro)) {
            ToastUtil.showShort(R.string.family_desc_not_set);
        } else {
            // In create mode the confirmation shows defaultMemberLimit plus the tier price as the
            // total. Its listener receives the name, intro, member count and join value.
            if (isEditMode()) {
                // Only a positive cost needs confirmation. With no extra cost the edit goes
                // straight to editFamily, carrying boundRoomId. The edit picker lists only tiers
                // from minSizeIndex upward, so the cost is not negative there.
                if (expandLimit > 0) {
                    //编辑家族
                    showSubmitConfirm(memberNum, expandLimit, 0, expandLimit, new FamilyPostClickListener(this, name, intro, memberNum, joinStyle));
                } else {
                    //修改家族信息
                    showloading(true);
                    FamilyApi.getInstance().editFamily(familyId, name, intro, memberNum, joinStyle,
                            boundRoomId, familyHandler);
                }
            } else {
                //创建家族
                showSubmitConfirm(memberNum, defaultMemberLimit + expandLimit, defaultMemberLimit, expandLimit, new FamilyFileUploadClickListener(this, name, intro, memberNum, joinStyle));
            }
        }
    }


    /**
     * Pass a positive id to edit that family; pass 0 or less to create one.
     */
    public static FamilyEditFragment newInstance(int familyId) {
        FamilyEditFragment fragment = new FamilyEditFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("family_id", familyId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The tip view's button calls onTipButtonClick, which retries the fetch.
     */
    protected void showLoadFailed() {
        if (targetView != null) {
            targetView.setVisibility(View.GONE);
        }
        mTipView.showLoadFailed();
        mTipView.setVisibility(View.VISIBLE);
        this.loading.setVisibility(View.GONE);
    }

    /**
     * Runs after onViewCreated has injected the views. In both modes the bound-room widgets start
     * hidden. In edit mode tv_right is made visible only after onGetFamilyResult succeeds.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        touch.setOnTouchListener(new FamilyScrollTouchListener(this));
        edit_introduction.setOnTouchListener(new FamilyIntroTouchListener(this));
        mTipView.setOnTipViewHandler(this);
        if (isEditMode()) {
            tv_right.setText(R.string.done);
            tv_title.setText(getString(R.string.family_edit));
            ll_name.setEnabled(true);
            tv_rebind.setVisibility(View.GONE);
            tv_bind_family.setVisibility(View.GONE);
            fl_bind.setVisibility(View.GONE);
            showLoading();
            requestFamilyInfo();
        } else {
            showContent();
            ll_name.setEnabled(true);
            tv_right.setText(R.string.done);
            tv_right.setVisibility(View.VISIBLE);
            tv_title.setText(getString(R.string.family_create));
            tv_rebind.setVisibility(View.GONE);
            tv_bind_family.setVisibility(View.GONE);
            fl_bind.setVisibility(View.GONE);
        }
    }

    /**
     * Non-OK results are ignored. The name and intro come back in the "content" extra and the room
     * in "data". The room passes through showBoundRoom so that boundRoomId follows it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestNickEdit) {
                String family_name = data.getStringExtra("content");
                tv_name.setText(family_name);
            } else if (requestCode == requestRoomBind) {
                KtvRoomInfo boundRoom = (KtvRoomInfo) data.getParcelableExtra("data");
                showBoundRoom(boundRoom);
            } else if (requestCode == requestIntroEdit) {
                String intro = data.getStringExtra("content").trim();
                edit_introduction.setText(intro);
            }
        }
    }

    /**
     * The back case casts the host to FamilyCreateActivity, so this fragment must be hosted there.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_back:
                ((FamilyCreateActivity)getActivity()).checkUserState();
                break;
            case R.id.action_right:
                submitFamily();
                break;
            case R.id.rl_photos:
                showPhotoMenu();
                break;
            case R.id.ll_name:
                String name = tv_name.getText().toString();
                startActivityForResult(ContentEditActivity.newIntent(view.getContext(), getString(R.string.set_nick), name, getString(R.string.please_set_nick), 12), requestNickEdit);
                break;
            case R.id.rl_size:
                List<SingleChoiceDialog.OnItemBindInfo> bindInfos = new ArrayList<>();
                //修改家族信息的时候，要判断选择的人数上限大于当前的人数上限
                if (isEditMode()) {
                    int oldCount = minSizeIndex;//当前家族的所在人数列表的位置
                    int optionCount = sizeOptions.size();//显示的列表
                    if (oldCount < optionCount) {
                        for (int i = 0; i < optionCount; i++) {
                            if (i >= oldCount) {
                                FamilySizeInfo sizeInfo = sizeOptions.get(i);
                                if (sizeInfo != null) {
                                    bindInfos.add(sizeInfo);
                                }
                            }
                        }
                    }
                } else {
                    bindInfos.addAll(sizeOptions);
                }
                if (bindInfos.size() > 0) {
                    // offset converts sizeIndex into a position in the shortened list. For
                    // example, minSizeIndex 1 and sizeIndex 2 give 3 entries, an offset of 1 and a
                    // preselected position of 1.
                    int offset = sizeOptions.size() - bindInfos.size();
                    SingleChoiceDialog.newInstance(sizeIndex - offset, getString(R.string.choice_family_people_size), bindInfos).setOnItemClickListener(new FamilyDaySelectListener(this)).show(getChildFragmentManager(), null);
                }
                break;
            case R.id.rl_join:
                SingleChoiceDialog.newInstance(joinStyleIndex, getString(R.string.choice_family_join_style), joinStyleNames).setOnItemClickListener(new FamilyIndexSelectListener(this)).show(getChildFragmentManager(), null);
                break;
            case R.id.ibtn_bind_room:
            case R.id.tv_rebind:
                startActivityForResult(new Intent(getContext(), FamilyKRoomListActivity.class), requestRoomBind);
                break;
        }
    }

    /**
     * Setup order matters: sizeOptions and the join-style arrays must exist before the views or
     * loaded data use them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If getArguments() returns null the exception is caught, familyId stays 0, and the
            // fragment runs in create mode.
            familyId = getArguments().getInt("family_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        familyHandler = new ActiveGuardListener(this, this);
        buildSizeOptions();
        joinStyleNames = getResources().getStringArray(R.array.family_join_style);
        joinStyleValues = getResources().getIntArray(R.array.family_join_style_int);
        gestureDetector = new GestureDetector(getContext(), new FamilyIntroGestureListener(this));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_family_edit, container, false);
    }

    @Override
    public void onHanlderFailure(int requestCode, String errorMsg) {

    }

    /**
     * Camera and gallery results both go to setCoverPhoto with the first returned photo; a null
     * entry is ignored.
     */
    @Override
    public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
        if (requestCode == requestCoverPhoto) {
            PhotoInfo photoInfo = resultList.get(0);
            if (photoInfo == null) {
                return;
            }
            setCoverPhoto(photoInfo.getPhotoPath());
        } else if (requestCode == requestCropPhoto) {
            PhotoInfo photoInfo = resultList.get(0);
            if (photoInfo == null) {
                return;
            }
            setCoverPhoto(photoInfo.getPhotoPath());
        }
    }


    @Override
    public void onTipButtonClick(View view) {
        // The network check comes first, so an offline retry shows a toast instead of the loading
        // state.
        if (!NetworkChecker.isNetworkAvailable(getContext())) {
            ToastUtil.showShort(R.string.net_error);
            return;
        }
        showLoading();
        requestFamilyInfo();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the @ViewInject fields from the inflated layout; onActivityCreated and every
        // handler after it rely on them.
        ViewInjector.injectViewsToSuperclass(this, view, this);
    }

    /**
     * On success the body is parsed and checked for server success. On failure the data is cast to
     * ResponseInfo.
     */
    private void onUploadPicResult(boolean success, Object data) {
        dismissLoadingDialog();
        if (success) {
            Response response = new Response(data.toString());
            if (response.isSuccess()) {
                ToastUtil.showShort(R.string.upload_success);
            } else {
                ErrorMessages.showErrorText(response.getMessage());
            }
        } else {
            ResponseInfo error = (ResponseInfo) data;
            ErrorMessages.showError(error.getError());
        }
    }

    private void setCoverPhoto(String coverPath) {
        // The path is stored before the existence check, so a missing file still sets coverPath;
        // submitFamily's exists() check then rejects it in create mode.
        this.coverPath = coverPath;
        File file = new File(coverPath);
        if (!file.exists()) {
            ToastUtil.showShort(R.string.file_not_exist);
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding only the bounds reads the width and height without loading the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int width = options.outWidth;
        int height = options.outHeight;
        // The accepted size depends on screen density. For example, at density 3 the 100dp square
        // is 300px, so only 300×300 images pass.
        int pxSize = CommonUtils.dpToPx(getContext(), photoSizeDp);

        // Only an image exactly photoSizeDp square in pixels is accepted, the size the gallery
        // and camera crops ask for.
        if (width == pxSize && height == pxSize) {
            BitmapTypeRequest<String> builder = Glide.with(this)
                    .load(coverPath).asBitmap();
            builder.placeholder(R.drawable.default_avatar);
            // Disk and memory caching are skipped, so the preview always reads whatever file is
            // currently at coverPath.
            builder.diskCacheStrategy(DiskCacheStrategy.NONE);
            builder.skipMemoryCache(true);
            builder.override(pxSize, pxSize);
            builder.centerCrop();
            builder.into(img_photo);

            // In edit mode the cover uploads at once, with a loading dialog that has no cancel
            // button. In create mode the path is kept for submission.
            if (isEditMode() && familyId > 0) {
                showloading(false);
                FamilyApi.getInstance().uploadFamilyPic(familyId, file, requestCallback);
            }
        } else {
            ToastUtil.showShort(R.string.photo_size_is_error);
        }
    }

    /**
     * showContent, showLoading and showLoadFailed each set targetView, the spinner and the tip
     * view together, so exactly one of the three states is visible.
     */
    protected void showContent() {
        if (targetView != null) {
            targetView.setVisibility(View.VISIBLE);
        }
        mTipView.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
    }

    protected void showLoading() {
        if (targetView != null) {
            targetView.setVisibility(View.GONE);
        }
        this.loading.setVisibility(View.VISIBLE);
        mTipView.setVisibility(View.GONE);
    }

    @Override
    public void onGranted(int requestCode) {
        // Request code 1 is treated as the camera request. The crop size matches the square that
        // setCoverPhoto accepts.
        if (requestCode == 1) {
            PhotoUtils.getInstance().openCropCamera(requestCoverPhoto, CommonUtils.dpToPx(getContext(), photoSizeDp), CommonUtils.dpToPx(getContext(), photoSizeDp), this);
        }
    }

    @Override
    public void onPermanentlyDenied(int requestCode) {

    }

    @Override
    public void onDenied(int requestCode, String[] deniedPermission) {

    }

    /**
     * joinType is used directly as an index into joinStyleNames. The size tier is found by
     * matching the limit to memberCount. For example, a limit of 100 gives index 2, and the picker
     * then offers 100 and 250. If nothing matches, both indexes keep their previous values.
     */
    private void showFamilyInfo(FamilyInfo info) {
        if (info == null) {
            return;
        }
        //显示头像
        DrawableTypeRequest<String> requestBuilder = Glide.with(this)
                .load(info.pic);
        requestBuilder.placeholder(R.drawable.default_avatar);
        requestBuilder.error(R.drawable.default_avatar);
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.RESULT);
        requestBuilder.override(photoSizeDp, photoSizeDp);
        requestBuilder.centerCrop();
        requestBuilder.into(img_photo);

        //显示家族名
        tv_name.setText(info.name);
        //显示加入方式
        joinStyleIndex = info.joinType;

        //显示家族人数上限
        int sizeCount = sizeOptions.size();
        for (int i = 0; i < sizeCount; i++) {
            FamilySizeInfo sizeInfo = sizeOptions.get(i);
            if (sizeInfo != null) {
                if (sizeInfo.memberCount == info.limit) {
                    sizeIndex = i;
                    minSizeIndex = i;
                    break;
                }
            }
        }

        //显示家族人数
        updatePeopleText();
        //显示加入方式
        updateJoinStyleText();
        //显示介绍
        edit_introduction.setText(info.desc);
        // The room card is drawn only when room details are present. roomId is stored either way,
        // so editFamily resends the existing binding.
        if (info.roomId > 0) {
            //绑定到k房
            if (info.room != null) {
                KtvRoomInfo roomInfo = new KtvRoomInfo();
                roomInfo.setDescription(info.room.desc);
                roomInfo.setName(info.room.name);
                roomInfo.setId(info.room.id);
                roomInfo.setCoverUrl(info.room.icon);
                showBoundRoom(roomInfo);
            }
            //保存上次绑定的kid
            boundRoomId = info.roomId;
        }
    }

    /**
     * A null room clears the binding to 0 and hides the whole bound-room section. Otherwise it
     * fills the room card and records the room id.
     */
    private void showBoundRoom(KtvRoomInfo boundRoom) {
        if (boundRoom == null) {
            boundRoomId = 0;
            tv_bind_family.setText(R.string.family_bind_room_title);
            tv_bind_family.setVisibility(View.GONE);
            tv_rebind.setVisibility(View.GONE);
            familyInfo.setVisibility(View.GONE);
            ibtn_bind_room.setVisibility(View.GONE);
            fl_bind.setVisibility(View.GONE);
            tv_rebind.setVisibility(View.GONE);
        } else {
            ibtn_bind_room.setVisibility(View.GONE);
            tv_bind_family.setText(R.string.family_is_bind);
            tv_rebind.setVisibility(View.GONE);
            familyInfo.setVisibility(View.VISIBLE);
            fl_bind.setVisibility(View.VISIBLE);
            tv_bind_family.setVisibility(View.VISIBLE);
            boundRoomId = boundRoom.getId();
            DrawableTypeRequest<String> requestBuilder = Glide.with(getContext())
                    .load(boundRoom.getCoverUrl());
            requestBuilder.placeholder(R.drawable.defined_loading_bg);
            requestBuilder.centerCrop();
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.RESULT);
            requestBuilder.override(300, 300);
            requestBuilder.into(img_bg);
            tv_kroom_name.setText(boundRoom.getName());
            String kdsc = boundRoom.getDescription();
            if (kdsc == null) {
                kdsc = "";
            }

            tv_kroom_notice.setText(kdsc);
        }
    }

    /**
     * Any existing loading dialog is dismissed first, so at most one is referenced at a time.
     */
    void showloading(boolean showCancel) {
        dismissLoadingDialog();
        loadingDialog = AlertLoadingDialog.newInstance("", showCancel);
        getChildFragmentManager().beginTransaction().add(loadingDialog, null).commitAllowingStateLoss();
    }

    /**
     * position indexes the choice_photo_menu items. The camera goes through a permission request,
     * and onGranted opens it. The gallery opens directly with the same crop size.
     */
    @Override
    public void onItemClick(ViewGroup parent, View itemView, int position, Parcelable entity) {
        switch (position) {
            case 0:
                //打开相机
                PermissionHelper.requestCamera(getActivity(), PermissionHelper.getRejectMessage(getContext(), R.string.permission_reject), PermissionHelper.getRejectForeverMessage(getContext(), R.string.permission_reject_never), this);
                break;
            case 1:
                //打开相册并裁剪成100dp
                PhotoUtils.getInstance().openSingleGallery(requestCropPhoto, CommonUtils.dpToPx(getContext(), photoSizeDp), CommonUtils.dpToPx(getContext(), photoSizeDp), this);
                break;
        }
    }

    /**
     * A successful creation shows a toast and finishes the host activity; a server-side failure
     * shows the returned message.
     */
    private void onCreateFamilyResult(boolean success, Object o) {
        dismissLoadingDialog();
        if (success) {
            Response response = new Response(o.toString());
            if (response.isSuccess()) {
                ToastUtil.showLongText("創建家族成功!");
                getActivity().finish();
            } else {
                ErrorMessages.showErrorText(response.message);
            }
        } else {
            if (o instanceof ResponseInfo) {
                ResponseInfo error = (ResponseInfo) o;
                ErrorMessages.showError(error.getError());
            }
        }
    }

    /**
     * A successful HTTP reply with server success still needs data.result to be true before the
     * activity finishes.
     */
    private void onEditFamilyResult(boolean success, Object o) {
        dismissLoadingDialog();
        if (success) {
            Response response = new Response(o.toString());
            if (response.isSuccess()) {
                JSONObject result = response.getData();
                boolean res = result.optBoolean("result");
                if (res) {
                    ToastUtil.showShort(R.string.song_edit_success);
                    getActivity().finish();
                } else {
                    ToastUtil.showShort(R.string.song_edit_failed);
                }
            } else {
                ErrorMessages.showErrorText(response.getMessage());
            }
        } else {
            ResponseInfo error = (ResponseInfo) o;
            ErrorMessages.showError(error.getError());
        }
    }

    /**
     * The catch covers parse or display errors from jsonToObject and showFamilyInfo, and switches
     * the screen to the load-failed state.
     */
    private void onGetFamilyResult(boolean success, Object data, boolean finish) {
        try {
            if (success) {
                Response response = new Response(data.toString());
                if (response.isSuccess()) {
                    FamilyInfo info = new FamilyInfo();
                    info.jsonToObject(response.getData());
                    showFamilyInfo(info);
                    tv_right.setVisibility(View.VISIBLE);
                    showContent();
                } else {
                    ErrorMessages.showErrorText(response.message);
                    showLoadFailed();
                }
            } else {
                if (data instanceof ResponseInfo) {
                    ResponseInfo error = (ResponseInfo) data;
                    ErrorMessages.showError(error.getError());
                    showLoadFailed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showLoadFailed();
            ToastUtil.showShort(R.string.is_error);
            AppLog.error("Chat", "Error : " + e.toString());
        }
    }

    /**
     * Routing uses the "cmd" param of the original request; an empty or unknown cmd is ignored.
     */
    @Override
    public void onSuccess(ApiResponse response) {
        ParamReader paramReader = new ParamReader(response.getParams());
        String cmd = paramReader.getString("cmd");
        AppLog.error("Chat", "Success : " + response.getBody());
        if (!TextUtils.isEmpty(cmd)) {
            if (cmd.equals("family._uploadFamilyPic")) {
                onUploadPicResult(true, response.getBody());
            } else if (cmd.equals("family._getFamily")) {
                onGetFamilyResult(true, response.getBody(), false);
            } else if (cmd.equals("family.editFamily")) {
                onEditFamilyResult(true, response.getBody());
            } else if (cmd.equals("family.setUpFamily")) {
                onCreateFamilyResult(true, response.getBody());
            }
        }
    }

    /**
     * Failures are routed the same way, using the cmd read from error.getData().
     */
    @Override
    public void onFailure(ResponseInfo error) {
        String cmd = new ParamReader(error.getData()).getString("cmd");
        AppLog.error("Chat", "cmd : " + cmd + "  " + error.getMessage());
        if (!TextUtils.isEmpty(cmd)) {
            if (cmd.equals("family._uploadFamilyPic")) {
                onUploadPicResult(false, error);
            } else if (cmd.equals("family._getFamily")) {
                onGetFamilyResult(false, error, false);
            } else if (cmd.equals("family.editFamily")) {
                onEditFamilyResult(false, error);
            } else if (cmd.equals("family.setUpFamily")) {
                onCreateFamilyResult(false, error);
            }
        }
    }

    /**
     * Any earlier tip dialog is dismissed first. The edit-mode text uses the member count and the
     * upgrade cost; the create-mode text also includes the total and the base amount. The submit
     * button runs the given listener.
     */
    private void showSubmitConfirm(int num, int spendPayment, int baseNum, int numExpand, View.OnClickListener onClickListener) {
        dismissTipDialog();
        String content;
        if (isEditMode()) {
            content = getString(R.string.family_edit_tip_content, String.valueOf(num), String.valueOf(numExpand));
        } else {
            content = getString(R.string.family_create_tip_content, String.valueOf(num), String.valueOf(spendPayment), String.valueOf(baseNum), String.valueOf(numExpand));
        }
        tipDialog = AlertDialog.newInstance(getString(R.string.prompt), content, getString(R.string.submit), null);
        tipDialog.setConfirmListener(onClickListener);
        getChildFragmentManager().beginTransaction().add(tipDialog, null).commitAllowingStateLoss();
    }
}
