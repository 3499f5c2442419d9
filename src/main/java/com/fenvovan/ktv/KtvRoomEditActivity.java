/*
 * Runs one screen in two modes, chosen by the "type" extra that start() sets: editing an existing
 * KTV room (0), or filling a form that creates a family K room (1). initContent reads the intent,
 * binds views, sets up the chosen mode, then creates and starts the presenter and registers for
 * EventBus events; releaseResources undoes the last two. editStep records which in-place editor
 * fragment is open, and onClick, back handling and updateActionBar all branch on it. A new cover
 * goes through a source dialog, then the gallery or a camera permission request, then
 * PhotoResultCallback, then a square crop, and finally CropResultCallback. Results come back
 * through the RoomEditView methods and EventMessage3 events.
 */
package com.fenvovan.ktv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvovan.AppConfig;
import com.fenvovan.AppPaths;
import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.activity.BlackListActivity;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.ApiClient;
import com.fenvovan.component.AvatarView;
import com.fenvovan.component.ultraptr.mvc.NetworkChecker;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.event.EventMessage3;
import com.fenvovan.family.model.FamilyInfo;
import com.fenvovan.fragments.ContentEditFragment;
import com.fenvovan.im.fragments.AttenDialogFragment;
import com.fenvovan.im.utils.PhotoUtils;
import com.fenvovan.im.utils.RequestParams;
import com.fenvovan.ktv.beans.KtvRoomInfo;
import com.fenvovan.ktv.presenter.RoomEditPresenter;
import com.fenvovan.ktv.presenter.RoomEditPresenterImpl;
import com.fenvovan.ktv.presenter.RoomEditView;
import com.fenvovan.ktv.utils.PrivilegeChecker;
import com.fenvovan.ktv.views.KtvManagerListLayout;
import com.fenvovan.ktv.views.RadioCheckedLayout;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.FileUploader;
import com.fenvovan.util.PermissionHelper;
import com.fenvovan.util.ToastUtil;
import com.fenvovan.util.UiUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;
import java.util.Map;

public class KtvRoomEditActivity extends BaseActivity implements RoomEditView, View.OnClickListener,
        GalleryFinal.OnHanlderResultCallback, ContentEditFragment.OnTextConfirmListener {

    private static final String TEMP_PHOTO_PATH = AppPaths.getAvatarDir() + "temp.jpg";

    /**
     * Package-private so CropResultCallback can load a cropped cover preview into it.
     */
    ImageView bgImageView;
    /**
     * Set by CropResultCallback in create mode; the submit tap requires it to be non-empty and to
     * name an existing file.
     */
    String coverLocalPath;
    String roomCoverPath;

    private TextView roomNameView;
    private AvatarView ownerAvatarView;
    private TextView roomIdView;
    private View roomIdLayout;
    private View roomNameLayout;

    private TextView announcementView;
    private TextView peopleCountView;
    private View bgArrowView;
    private View announcementArrowView;
    private View peopleCountArrowView;

    /**
     * Overlay shown while a request runs; while it is visible the right action button ignores
     * taps.
     */
    private View loadingView;

    private KtvManagerListLayout managerListLayout;
    RadioCheckedLayout permissionLayout;

    private TextView titleView;
    private TextView rightActionView;

    private FamilyInfo familyInfo; // 家族信息
    KtvRoomInfo roomInfo; // 房间信息

    int entryType; // 0: 房间设置， 1: 家族K房创建
    /**
     * Upper bound for the room size: the room's top count, raised to the family's max members when
     * that is larger. It is also the fallback when the people label does not parse.
     */
    private int maxPeopleCount;
    private View blackListView;
    /**
     * 0 means no editor is open, 1 the notice editor and 2 the people-count editor. show*Edit sets
     * it, and the hide methods and checkUserState reset it to 0.
     */
    private int editStep;
    private ContentEditFragment noticeFragment;
    private ContentEditFragment peopleCountFragment;
    private int noticeLimit;
    private final int defaultNoticeLimit = 100;
    RoomEditPresenterImpl roomPresenter;

    /**
     * Handed to PermissionHelper.requestCamera by requestCameraPermission.
     */
    PermissionHelper.PermissionCallback permissionCallback =
            new RoomEditCallback(this);
    /**
     * Mode 1 reads the "Info" parcelable into familyInfo and any other mode reads it into
     * roomInfo, so the other field stays null. Without an intent, entryType keeps 0.
     */
    private void initIntentData(){
        if (getIntent() != null) {
            Intent i = getIntent();
            entryType = i.getIntExtra("type", 0);
            if (entryType == 1) {
                familyInfo = i.getParcelableExtra("Info");
            } else {
                roomInfo = i.getParcelableExtra("Info");
            }
        }
    }

    @Override
    public void onResult(RoomEditPresenter result) {
        // The presenter is made in initContent, so the one handed in is not kept.
    }

    @Override
    public void setMaxPeople(int people) {
        // Counts below 5 are ignored, matching the minimum the people-count editor enforces. In
        // both cases checkUserState then closes an open editor, or finishes the activity when none
        // is open.
        if (people >= 5) {
            peopleCountView.setText(String.valueOf(people));
        }
        checkUserState();
    }

    @Override
    public void setSaving(boolean submiting) {
        if (submiting) {
            permissionLayout.setEnabled(true);
        } else {
            permissionLayout.setEnabled(false);
        }
        // Only for the room's actual owner does the admin list's editability follow the flag;
        // roomInfo must be loaded here.
        if (PrivilegeChecker.isCurrentUser(roomInfo.getOwnerId())) {
            managerListLayout.setEditable(submiting);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                checkUserState();
                break;
            case R.id.action_right:
                // A tap while a request is running is dropped, so the same request is not sent
                // twice.
                if (loadingView.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Create mode checks the cover, then the name, then the notice. The first one
                // missing shows a toast and stops without sending anything.
                if (entryType == 1) {
                    String name = roomNameView.getText().toString();
                    String notice = announcementView.getText().toString();
                    // If the people label does not parse as a number, maxPeopleCount is used
                    // instead.
                    int people = CommonUtils.parseIntOr(peopleCountView.getText().toString(), maxPeopleCount);
                    if (TextUtils.isEmpty(coverLocalPath)) {
                        ToastUtil.showLongText("請選擇房間封面!");
                        return;
                    }
                    if (TextUtils.isEmpty(name)) {
                        ToastUtil.showLongText("請設置房間名稱!");
                        return;
                    }
                    if (TextUtils.isEmpty(notice)) {
                        ToastUtil.showLongText("請設置房間公告!");
                        return;
                    }
                    // The stored path alone is not enough, so the file itself must still exist on
                    // disk before it is uploaded.
                    File file = new File(coverLocalPath);
                    if (!file.exists()) {
                        ToastUtil.showLongText("請選擇房間封面!");
                        return;
                    }

                    if (!NetworkChecker.isNetworkAvailable(getActivityContext())) {
                        ToastUtil.showShort(R.string.net_error);
                        return;
                    }
                    // With no presenter or no family info the tap does nothing.
                    if (roomPresenter != null && familyInfo != null) {
                        roomPresenter.uploadFile(familyInfo.id, file, name,
                                roomCoverPath, notice, people);
                        return;
                    }
                    return;
                }
                if (entryType != 0) {
                    break;
                }
                // In mode 0 the right button acts as Done for the editor that editStep names; with
                // no editor open the tap does nothing.
                if (editStep == 1) {
                    // A new KtvRoomInfo built from roomInfo carries the new description to
                    // updateDesc, and the label shows the text before the request returns.
                    KtvRoomInfo info = new KtvRoomInfo(roomInfo);
                    String content = noticeFragment.getContent();
                    info.setDescription(content);
                    announcementView.setText(content);
                    roomPresenter.updateDesc(info);
                    return;
                }
                if (editStep == 2) {
                    // Example with maxPeopleCount 50: input "3" or non-numeric input (parsed as 0)
                    // shows the minimum toast; input equal to the current label only closes the
                    // editor; input "80" is sent as 50.
                    String contentTemp = peopleCountFragment.getContent().trim();
                    String content = peopleCountView.getText().toString().trim();
                    int count = CommonUtils.parseIntOr(contentTemp, 0);
                    if (count < 5) {
                        ToastUtil.showLongText(getString(R.string.tips_ktv_room_people_count_min, 5));
                        return;
                    } else if (count == CommonUtils.parseIntOr(content, 0)) {
                        hidePeopleCountEdit();
                        return;
                    } else {
                        KtvRoomInfo info = new KtvRoomInfo(roomInfo);
                        info.setMaxPeopleCount(Math.min(count, maxPeopleCount));
                        roomPresenter.updateMaxPeople(info);
                        return;
                    }
                }
                break;
            case R.id.room_announcement_layout:
                // In mode 0 only an admin or owner (see isRoomOwner) may open this editor; create
                // mode always may.
                if (entryType == 0 && !isRoomOwner()) {
                    return;
                }
                showNoticeEdit();
                break;
            case R.id.room_people_count_layout:
                if (entryType == 0 && !isRoomOwner()) {
                    return;
                }
                showPeopleCountEdit();
                break;
            case R.id.ktv_edit_bg_layout:
                // In mode 0 changing the cover needs admin or owner rights; entry types other than
                // 0 and 1 do nothing here.
                if (entryType == 0) {
                    if (roomInfo != null && roomInfo.isAdminOrOwner(AppConfig.getInstance().tokenInfo.uid)) {
                        showPhotoSourceDialog();
                    }
                } else if (entryType == 1) {
                    showPhotoSourceDialog();
                }
                break;
            case R.id.room_black_list:
                if (roomInfo != null) {
                    BlackListActivity.launch(this, roomInfo.getId());
                }
                break;
        }
    }

    /**
     * Acts only while the notice editor is visible. Create mode has no Done button for the editors
     * (see updateActionBar), so the input is submitted here before hiding.
     */
    private void hideNoticeEdit() {
        if (noticeFragment != null && noticeFragment.isVisible()) {
            if (entryType == 1) {
                noticeFragment.submitInput();
            }
            hideFragment(noticeFragment);
            editStep = 0;
            updateActionBar();
        }
    }

    /**
     * Same as hideNoticeEdit for the people-count editor, except that the fragment is hidden
     * before its input is submitted.
     */
    private void hidePeopleCountEdit() {
        if (peopleCountFragment != null && peopleCountFragment.isVisible()) {
            hideFragment(peopleCountFragment);
            if (entryType == 1) {
                peopleCountFragment.submitInput();
            }
            editStep = 0;
            updateActionBar();
        }
    }

    /**
     * greenrobot EventBus calls this on the main thread for each EventMessage3 posted after the
     * registration in initContent. Every case handled clears the loading overlay.
     */
    public void onEventMainThread(EventMessage3 event) {
        switch (event.type) {
            case 2106:
                // A non-empty password turns on password entry (item 1) and stores it on roomInfo.
                // Null or empty clears it and selects item 0. The list is then redrawn so it shows
                // the new state.
                String roomPassword = (String) event.data;
                if (roomPassword != null && roomPassword.length() > 0) {
                    permissionLayout.setChecked(1);
                    roomInfo.password = roomPassword;
                    roomInfo.needPassword = true;
                } else {
                    roomInfo.needPassword = false;
                    permissionLayout.setChecked(0);
                    roomInfo.password = null;
                }
                refreshPermissionUI();
                setLoading(false);
                break;
            case 2107:
                setLoading(false);
                break;
            case 2108:
                setLoading(false);
                // event.data must be an Integer, the uid of the admin to remove from the list.
                int position = (Integer) event.data;
                managerListLayout.removeItem(position);
                break;
            case 2109:
                setLoading(false);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // Passes the result to PermissionHelper, which was handed permissionCallback in
        // requestCameraPermission.
        PermissionHelper.onRequestPermissionsResult(this, requestCode,
                permissions, grantResults);
    }

    @Override
    public boolean interceptBack() {
        // Back goes through checkUserState, so an open editor closes first instead of leaving the
        // screen.
        checkUserState();
        return true;
    }

    /**
     * Example: pressing back with the notice editor open closes it and stays; pressing back again
     * finishes. Each hide call does nothing if its fragment is not visible.
     */
    private void checkUserState() {
        if (editStep != 0) {
            hideNoticeEdit();
            hidePeopleCountEdit();
            // Reset even when neither fragment was visible, so a stale step cannot stop the next
            // back press from finishing.
            editStep = 0;
            return;
        }
        finish();
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Undoes the registration made at the end of initContent.
        EventBus.getDefault().unregister(this);
        if (roomPresenter != null) {
            roomPresenter.destroy();
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_ktv_room_edit);
        // Must run before any setup below that depends on the mode, roomInfo or familyInfo.
        initIntentData();
        bgImageView = findViewTyped(R.id.img_room_bg);

        roomNameView = findViewTyped(R.id.tv_room_name);
        roomIdView = findViewTyped(R.id.tv_room_id);
        ownerAvatarView = findViewTyped(R.id.avatar_owner);
        bgArrowView = findViewById(R.id.edit_bg_arrow_iv);
        announcementArrowView = findViewById(R.id.edit_announcement_arrow_iv);
        peopleCountArrowView = findViewById(R.id.edit_people_count_arrow_iv);
        announcementView = findViewTyped(R.id.tv_room_announcement);
        peopleCountView = findViewTyped(R.id.tv_room_people_count);

        loadingView = findViewById(R.id.loading);
        // mutate gives this view its own drawable state, so the alpha of 120 out of 255 does not
        // change other views that use the same background resource.
        loadingView.getBackground().mutate().setAlpha(120);
        findViewById(R.id.action_back).setOnClickListener(this);
        titleView = findViewTyped(R.id.action_title);
        rightActionView = findViewTyped(R.id.action_right);
        rightActionView.setText(getString(R.string.done));
        rightActionView.setOnClickListener(this);
        // Hidden until an editor opens in mode 0; create mode shows it below as Submit.
        rightActionView.setVisibility(View.INVISIBLE);

        findViewById(R.id.room_announcement_layout).setOnClickListener(this);
        findViewById(R.id.room_people_count_layout).setOnClickListener(this);
        findViewById(R.id.ktv_edit_bg_layout).setOnClickListener(this);
        blackListView = findViewById(R.id.room_black_list);
        blackListView.setOnClickListener(this);

        roomIdLayout = findViewTyped(R.id.rl_room_id);
        roomNameLayout = findViewTyped(R.id.rl_room_name);
        roomNameLayout.setOnClickListener(this);

        // The notice limit is 100 characters, except 1000 for the room whose id is 100.
        noticeLimit = defaultNoticeLimit;
        if (roomInfo != null) {
            if (roomInfo.getId() == 100) {
                noticeLimit = 1000;
            }
            maxPeopleCount = roomInfo.getTopPeopleCount();
        }
        if (familyInfo != null) {
            // Example: a room top count of 30 and a family maximum of 50 give 50; with no room the
            // family value is used as is.
            maxPeopleCount = Math.max(maxPeopleCount, familyInfo.getMaxMembers());
        }
        // The label shows the room's current limit when a room is loaded, and the computed maximum
        // otherwise.
        int curValue = maxPeopleCount;
        if (roomInfo != null) {
            curValue = roomInfo.getMaxPeopleCount();
        }
        peopleCountView.setText(String.valueOf(curValue));

        managerListLayout = findViewTyped(R.id.room_manager_layout);
        managerListLayout.setOnItemDeleteListener(new RoomManagerClickListener(this));
        permissionLayout = findViewTyped(R.id.enter_permission_layout);
        // Mode 0 fills the views from roomInfo; refreshPermissionUI, called from showRoom, sets up
        // the permission list and admin list. Create mode gets an empty form with the permission
        // choice, no admin list, no room id and a Submit button.
        if (entryType == 0) {
            showRoom(roomInfo);
            permissionLayout.setVisibility(View.VISIBLE);
            managerListLayout.setVisibility(View.VISIBLE);
            roomIdLayout.setVisibility(View.VISIBLE);
        } else {
            permissionLayout.showItemsFromResource(R.string.ktv_room_enter_permission,
                    R.array.ktv_room_enter_permission_array,
                    0, true);
            permissionLayout.setOnItemClickListener(new PasswordItemClickListener(this));
            permissionLayout.setVisibility(View.VISIBLE);
            managerListLayout.setVisibility(View.GONE);
            showRoom(null);
            roomIdLayout.setVisibility(View.GONE);
            setTitleText(getString(R.string.family_kroom_create));
            rightActionView.setVisibility(View.VISIBLE);
            rightActionView.setText(R.string.submit);
            if (familyInfo != null) {
                roomNameView.setText(familyInfo.name);
            }
        }

        // A room id of 0 is passed when no room is loaded. start runs only after every view is
        // bound, because the presenter is given this activity as its RoomEditView.
        roomPresenter = new RoomEditPresenterImpl(this, this, roomInfo != null ? roomInfo.getId() : 0, entryType);

        roomPresenter.start();
        EventBus.getDefault().register(this);
    }

    public static void start(Context context, int type, Parcelable info) {
        // The extra keys must match initIntentData. info must be a KtvRoomInfo for type 0 and a
        // FamilyInfo for type 1, since it is read back into the matching field.
        Intent intent = new Intent(context, KtvRoomEditActivity.class);
        intent.putExtra("type", type); // 0: 房间设置， 1: 家族K房创建
        intent.putExtra("Info", info);
        ActivityStackManager.startTopActivity(intent);
    }

    public void setTitleText(String title) {
        // Null or empty titles and calls made before titleView is bound are ignored.
        if (titleView != null) {
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
        }
    }

    /**
     * True for any admin as well as the owner of the loaded room, and false when no room is
     * loaded.
     */
    final boolean isRoomOwner() {
        return roomInfo != null && roomInfo.isAdminOrOwner(AppConfig.getInstance()
                .tokenInfo.uid);
    }

    @Override
    public void showRoom(KtvRoomInfo info) {
        // With null, as in create mode, only hint texts are set.
        if (info != null) {
            roomNameView.setText(info.getName());
            roomIdView.setText(String.valueOf(info.getId()));
            ownerAvatarView.loadUserWithFlag(info.getOwnerId(), true);
            String coverUrl = info.getCoverUrl();
            if (!TextUtils.isEmpty(coverUrl)) {
                DrawableTypeRequest<String> request = Glide.with(getActivityContext()).load(coverUrl);
                // RESULT keeps the transformed image in Glide's disk cache, so it is not
                // transformed again on a later load.
                request.diskCacheStrategy(DiskCacheStrategy.RESULT);
                request.into(bgImageView);
            }
            String desc = info.getDescription();
            if (!TextUtils.isEmpty(desc)) {
                announcementView.setText(desc);
            } else {
                announcementView.setText(R.string.no_edit);
            }
            peopleCountView.setText(String.valueOf(info.getMaxPeopleCount()));
            refreshPermissionUI();
        } else {
            // Unlike the room branch above, the null branch does not call refreshPermissionUI,
            // which reads roomInfo unchecked.
            roomNameView.setHint(R.string.no_edit);
            announcementView.setHint(R.string.no_edit);
        }
    }

    /**
     * Index 1 means a password is needed and index 0 means open entry. This also shows or hides
     * every edit control for admins and owners, and rebuilds the admin list.
     */
    private void refreshPermissionUI() {
        int checkedIndex = roomInfo.needPassword ? 1 : 0;
        String[] items = getResources().getStringArray(R.array.ktv_room_enter_permission_array);
        if (isRoomOwner()) {
            // Example: for an admin or owner with a stored password, item 1 becomes its label, two
            // tabs, then the show_password text filled with the password.
            if (roomInfo.needPassword && !CommonUtils.isNullOrEmpty(roomInfo.password)) {
                StringBuffer sb = new StringBuffer(items[1]);
                sb.append("\t\t").append(getString(R.string.show_password, roomInfo.password));
                items[1] = sb.toString();
            }
        }
        permissionLayout.showItems(R.string.ktv_room_enter_permission, items, checkedIndex, isRoomOwner());
        if (isRoomOwner()) {
            setTitleText(getString(R.string.ktv_room_setting));
            permissionLayout.setEnabled(true);
            bgArrowView.setVisibility(View.VISIBLE);
            announcementArrowView.setVisibility(View.VISIBLE);
            peopleCountArrowView.setVisibility(View.VISIBLE);
            blackListView.setVisibility(View.VISIBLE);
            permissionLayout.setOnItemClickListener(new RoomItemClickListener(this));
        } else {
            setTitleText(getString(R.string.ktv_room_details));
            permissionLayout.setEnabled(false);
            bgArrowView.setVisibility(View.GONE);
            announcementArrowView.setVisibility(View.GONE);
            peopleCountArrowView.setVisibility(View.GONE);
            permissionLayout.setOnItemClickListener(null);
            blackListView.setVisibility(View.GONE);
        }
        // Only the actual owner may edit the admin list, while the other controls above also open
        // for admins.
        managerListLayout.initList(R.string.ktv_room_admin, roomInfo.getOwnerId(), roomInfo.getAdminIds(),
            PrivilegeChecker.isCurrentUser(roomInfo.getOwnerId()));
    }

    /**
     * Called from CropResultCallback in mode 0. It shows loading and uploads the file with the
     * room id; UploadCallback is given this activity and the local path.
     */
    final void uploadRoomCover(String filePath) {
        setLoading(true);
        Map<String, String> params = RequestParams.buildParams("room._uploadRoomPic", "id", roomInfo.getId());
        FileUploader uploader = new FileUploader("http://api.karaoke.example/?param=", "uploadFile",
                new File(filePath), params, new UploadCallback(this, filePath));
        uploader.start();
    }

    final void showDeleteAdminDialog(int position) {
        AlertDialog dialog = AlertDialog.newInstance(null, getString(R.string.confirm_del_admin),
                getString(R.string.ok), getString(R.string.cancel));
        // Both listeners get the dialog; the confirm listener also gets the position of the admin
        // entry to delete.
        dialog.setConfirmListener(new ConfirmClickListener(this, position, dialog));
        dialog.setCancelListener(new CancelClickListener(this, dialog));
        UiUtils.addFragmentWithTag(getSupportFragmentManager(), dialog, "DelAdminDialog");
    }

    /**
     * Crops to a 300x300 square with request code 1006. The result goes to a CropResultCallback,
     * not to this activity's own onHanlderSuccess.
     */
    protected void cropRoomCover(String path) {
        GalleryFinal.openCrop(1006, new FunctionConfig.Builder().setCropSquare(true).setCropHeight(300).setCropWidth(300).build(),
                path, new CropResultCallback(this));
    }

    @Override
    public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {

    }

    @Override
    public void onHanlderFailure(int requestCode, String errorMsg) {

    }

    @Override
    public boolean onTextConfirmed(ContentEditFragment fragment, String result) {
        if (fragment == noticeFragment) {
            announcementView.setText(result);
        } else if (fragment == peopleCountFragment) {
            // People counts under 5 or input that does not parse leave the label unchanged.
            int count = CommonUtils.parseIntOr(result.trim(), 0);
            if (count >= 5) {
                peopleCountView.setText(result);
            }
        }
        return false;
    }

    /**
     * Used for both the gallery pick (request code 1001) and the camera path (1003). It takes the
     * first photo and sends its path on to cropping.
     */
    private class PhotoResultCallback implements GalleryFinal.OnHanlderResultCallback {

        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            if (resultList != null && !resultList.isEmpty()) {
                PhotoInfo item = resultList.get(0);
                cropRoomCover(item.getPhotoPath());
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // Failures with request code 1003, which openPhotoPicker uses, show no toast.
            if (requestCode != 1003) {
                ToastUtil.showLongText(errorMsg);
            }
        }
    }

    final void openPhotoPicker() {
        // Asks for a 300x300 capture under request code 1003, and PhotoResultCallback then crops
        // it.
        PhotoUtils.getInstance().openCropCamera(1003, 300, 300,
                new PhotoResultCallback());
    }

    private void hideFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
            ft.hide(fragment);
            // commitAllowingStateLoss avoids the exception a plain commit throws once the activity
            // state has been saved.
            ft.commitAllowingStateLoss();
        }
    }

    private void showFragment(Fragment fragment, @NonNull String tag) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment tmp = fm.findFragmentByTag(tag);
        FragmentTransaction ft = fm.beginTransaction();
        // Keeps exactly one fragment under the tag: it adds the fragment when the tag is free, and
        // swaps out a different instance that holds the tag.
        if (tmp == null) {
            ft.add(R.id.container, fragment, tag);
        } else if (tmp != fragment) {
            ft.remove(tmp);
            ft.add(R.id.container, fragment, tag);
        }
        // Custom animations apply only to operations added after this call, so here they affect
        // the show and not the add.
        ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
        ft.show(fragment);
        ft.commitAllowingStateLoss();
    }

    private void updateActionBar() {
        // In create mode steps 1 and 2 hide the button, so an editor there is left through back,
        // and the hide methods submit its input.
        switch (editStep) {
            case 0:
                if (entryType == 0) {
                    if (isRoomOwner()) {
                        rightActionView.setVisibility(View.INVISIBLE);
                        setTitleText(getString(R.string.ktv_room_setting));
                    } else {
                        rightActionView.setVisibility(View.INVISIBLE);
                        setTitleText(getString(R.string.ktv_room_details));
                    }
                } else {
                    rightActionView.setVisibility(View.VISIBLE);
                    setTitleText(getString(R.string.family_kroom_create));
                }
                break;
            case 1:
                if (entryType != 1) {
                    rightActionView.setText(R.string.done);
                    rightActionView.setVisibility(View.VISIBLE);
                } else {
                    rightActionView.setVisibility(View.INVISIBLE);
                }
                setTitleText(getString(R.string.set_room_notice));
                break;
            case 2:
                if (entryType != 1) {
                    rightActionView.setText(R.string.done);
                    rightActionView.setVisibility(View.VISIBLE);
                } else {
                    rightActionView.setVisibility(View.INVISIBLE);
                }
                setTitleText(getString(R.string.set_room_max_people_count));
                break;
        }
    }

    private void showNoticeEdit() {
        String content = announcementView.getText().toString();
        // The editor is built once, then refilled on each later open with the current label text
        // and noticeLimit.
        if (noticeFragment == null) {
            noticeFragment = ContentEditFragment.newInstance(content, getString(R.string.set_room_notice), noticeLimit);
        } else {
            noticeFragment.setContent(content, noticeLimit);
        }
        showFragment(noticeFragment, "NoticeEditFragment");
        editStep = 1;
        updateActionBar();
    }

    private void showPeopleCountEdit() {
        // Example: with maxPeopleCount 50 the hint is built from 5 and 50.
        String hint = getString(R.string.set_room_max_people_count_hint, 5, maxPeopleCount);
        String content = peopleCountView.getText().toString();
        if (peopleCountFragment == null) {
            peopleCountFragment = ContentEditFragment.newInstanceWithType(1,
                    content, "", hint, maxPeopleCount);
        } else {
            peopleCountFragment
                    .setContent(content, maxPeopleCount);
        }
        showFragment(peopleCountFragment, "PeopleCountEditFragment");
        editStep = 2;
        updateActionBar();
    }

    private void showPhotoSourceDialog() {
        // Index order must match onPhotoSourceSelected: 0 opens the gallery and 1 goes through the
        // camera permission.
        String[] items = getResources().getStringArray(R.array.photo_arrays);
        AttenDialogFragment dialog = AttenDialogFragment.newInstance(items, null);
        dialog.setListener(new AttendItemListener(this));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(dialog, "AttenDialogFragment");
        ft.commitAllowingStateLoss();
    }

    private void pickRoomCover() {
        // Limits the gallery to one photo, so PhotoResultCallback's first item is the only one.
        FunctionConfig config = new FunctionConfig.Builder().setMutiSelectMaxSize(1).build();
        GalleryFinal.openGalleryMuti(1001, config, new PhotoResultCallback());
    }

    final void onPhotoSourceSelected(int which) {
        // Any index other than 0 or 1 is ignored.
        switch (which) {
            case 0:
                pickRoomCover();
                break;
            case 1:
                requestCameraPermission();
                break;
        }
    }

    private void requestCameraPermission() {
        PermissionHelper.requestCamera(this, PermissionHelper.getRejectMessage(this, R.string.permission_camera),
                PermissionHelper.getRejectForeverMessage(this, R.string.permission_camera), permissionCallback);
    }

    @Override
    public void showMessage(String message) {
        // A non-empty message replaces the announcement text. checkUserState then closes the open
        // editor, or finishes when none is open.
        if (!TextUtils.isEmpty(message)) {
            announcementView.setText(message);
        }
        checkUserState();
    }

    @Override
    public void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    final void saveRoomName(String name) {
        ApiClient.getInstance().changeRoomPassword(roomInfo.getId(), name);
        setLoading(true);
    }

}
