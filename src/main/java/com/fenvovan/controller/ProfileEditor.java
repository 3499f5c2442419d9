/*
 * Edits the current user's profile screen: nickname, signature, area, birthday, sex and avatar.
 * bindViews fills the views and makes this object their click handler. Nickname and signature
 * edits open a ContentEditFragment, and the menu action saves the text. Each change updates the
 * shared in-memory profile and queues an EditUserInfoTask holding only the changed fields plus the
 * uid. For the avatar, a gallery pick is cropped square, checked for size and sent by an
 * UploadTask, whose outcome returns through onResult.
 */
package com.fenvovan.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import app.task.BaseTask;
import app.task.TaskManager;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.database.RcProvider;
import com.database.model.Area;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtalin.im.IMProtoControler;
import com.fenvovan.AppApplication;
import com.fenvovan.AppPaths;
import com.fenvovan.R;
import com.fenvovan.api.AccountStore;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.dialog.BottomOptionsDialog;
import com.fenvovan.event.EventMessage;
import com.fenvovan.fragments.AreaDialogFragment;
import com.fenvovan.fragments.ContentEditFragment;
import com.fenvovan.model.UserInfo;
import com.fenvovan.task.EditUserInfoTask;
import com.fenvovan.task.UploadTask;
import com.fenvovan.util.DialogUtils;
import com.fenvovan.util.FileUriUtil;
import com.fenvovan.util.ToastUtil;
import com.fenvovan.widget.IndexedCallback;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ProfileEditor extends EventBusHolder implements View.OnClickListener, IndexedCallback, DatePickerDialog.OnDateSetListener
{
    private static final String TAG = "Xb";
    /**
     * cameraUri points at this file, and a successful request 1003 crops from it.
     */
    private static final String TEMP_PHOTO_PATH = AppPaths.getAvatarDir() + "temp.jpg";
    /**
     * onActivityResult uploads this file when request 1006 succeeds.
     */
    private static final String TEMP_CROP_PATH = AppPaths.getAvatarDir() + "temp1.jpg";
    FragmentActivity activity;
    UserInfo userInfo;
    DialogFragment progressDialog;
    TextView titleView;
    TextView menuView;
    ImageView avatarView;
    TextView sexView;
    TextView addrView;
    UploadTask uploadTask = null;
    String avatarUrl;
    String avatarPath;
    /**
     * Holds 0 when no text edit is open, 1 while the nickname is edited and 2 while the signature
     * is edited; startEdit sets it and exitEdit resets it.
     */
    int editType;
    /**
     * Each uploadAvatar resets this to false; while it is true, a failed upload result is only
     * logged.
     */
    boolean uploadAborted = false;
    protected SimpleDateFormat dateFormat;
    private TextView signView;
    private TextView nickView;
    private TextView idView;
    private TextView birthdayView;
    private Uri cameraUri;
    protected ContentEditFragment editFragment;
    private Handler handler = new Handler();
    /**
     * startEdit and exitEdit both remove any pending copy before posting this 300 ms later, so
     * only the latest one runs.
     */
    private Runnable dismissEditRunnable = new TitleHintUpdater(this);

    public ProfileEditor(FragmentActivity activity, UserInfo userInfo)
    {
        this.activity = activity;
        this.userInfo = userInfo;
        // The same pattern serves for display and, with the dashes removed, for the stored
        // birthday; for example, 1990-05-03 is stored as 19900503.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        cameraUri = FileUriUtil.getUriForFile(activity, new File(TEMP_PHOTO_PATH));
        // Must come after dateFormat is set, because bindViews formats the birthday.
        this.bindViews(activity);

    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        switch (id)
        {
            case R.id.action_menu:
                // Reads the fragment opened by the last startEdit.
                String text = editFragment.getContent();
                // editType 1 saves the nickname; any other value, 2 included, saves the signature.
                if (editType == 1)
                {
                    //是否为空
                    if (text == null || text.trim().length() == 0)
                    {
                        ToastUtil.showLong(R.string.nick_cannot_empty, Gravity.CENTER);
                        return;
                    }
                    userInfo.setNickname(text);
                    nickView.setText(text);
                    // The update carries only the new field plus the current sex; saveUserInfo
                    // adds the uid.
                    UserInfo updateInfo = new UserInfo();
                    updateInfo.setNickname(text);
                    updateInfo.setSex(userInfo.getSex());

                    // The nickname goes to the profile cache, the IM layer and the account store,
                    // and event 1019 is posted, all before the save task is queued.
                    UserInfoManager.getInstance().getMyInfo().setNickname(text);
                    IMProtoControler.getInstance().setNick(text);
                    AccountStore.getInstance().setAccountNick(UserInfoManager.getInstance().getMyUid(), text);
                    EventBus.getDefault().post(new EventMessage(1019, null));
                    saveUserInfo(updateInfo);
                } else
                {
                    userInfo.setSign(text);
                    signView.setText(text);
                    UserInfo updateInfo = new UserInfo();
                    updateInfo.setSign(text);
                    updateInfo.setSex(userInfo.getSex());
                    UserInfoManager.getInstance().getMyInfo().setSign(text);
                    saveUserInfo(updateInfo);
                }
                // Reached after both branches, so a saved edit always closes the editor; a
                // signature is saved even when blank.
                exitEdit();
                break;
            case R.id.me_edit_sign_layout:
                startEdit(2);
                break;
            case R.id.me_edit_nick_layout:
                startEdit(1);
                break;
            case R.id.me_edit_avatar_layout:
                showAvatarOptions();
                break;
            case R.id.me_edit_addr_layout:
                showAreaDialog();
                break;
            case R.id.me_edit_birthday_layout:
                this.showBirthdayPicker(userInfo);
                break;
            case R.id.me_edit_sex_layout:
                showSexDialog();
                break;
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
    {
        setBirthday(year, monthOfYear, dayOfMonth);
    }

    final void setSex(int sex)
    {
        // An unchanged sex sends nothing; otherwise the update carries only the sex.
        if (sex == userInfo.getSex())
        {
            return;
        }
        UserInfo update = new UserInfo();
        update.setSex(sex);
        UserInfoManager.getInstance().getMyInfo().setSex(sex);
        saveUserInfo(update);
    }

    private void showAvatarOptions()
    {
        String[] items = this.getAppResources().getStringArray(R.array.photo_arrays);
        BottomOptionsDialog.newInstance(items, true, new GenderSelectListener(this)).show(activity.getSupportFragmentManager(), "AvatarOptionDialog");
    }

    private void showSexDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String[] items = this.getAppResources().getStringArray(R.array.sexes);
        builder.setItems(items, new DialogChoiceListener(this, items));
        builder.show();
    }

    private void openGalleryPicker()
    {
        // Single selection under request 1001; the inner PhotoPickCallback crops the first photo
        // picked.
        FunctionConfig config = new FunctionConfig.Builder().setMutiSelectMaxSize(1).build();
        GalleryFinal.openGalleryMuti(1001, config, new PhotoPickCallback());
    }

    public void showAreaDialog()
    {
        String[] groups = getAppResources().getStringArray(R.array.areas);
        Area[] hotAreas = UserInfo.getAreas();
        int defaultType = -1;
        int defaultSelect = -1;
        ContentResolver resolver = activity.getContentResolver();
        String areaCode = userInfo.getAreaId();
        // Hot areas are matched only for codes starting with "158"; for example, a code equal to
        // hotAreas[3]'s id gives type 1 and selection 3.
        boolean chinese = areaCode != null && areaCode.startsWith("158");
        for (int i = 0, N = hotAreas.length; i < N; i++)
        {
            Area area = hotAreas[i];
            // The loop does not break, so the last matching hot area wins.
            if (chinese && areaCode.equals(area.getAreaId()))
            {
                defaultType = 1;
                defaultSelect = i;
            }
        }
        Cursor cursor = resolver.query(RcProvider.AREA_URI, null, null, null, "area_name ASC");
        if (cursor != null && cursor.getCount() > 0)
        {
            Area[] areas = new Area[cursor.getCount()];
            cursor.moveToFirst();
            int position = 0;
            do
            {
                Area area = new Area(cursor);
                // The full list is searched only when no hot area matched; the first match gives
                // type 0 and its row index.
                if (defaultType < 0 && area.getAreaId().equals(areaCode))
                {
                    defaultType = 0;
                    defaultSelect = position;
                }
                areas[position] = area;
                ++position;
            } while (cursor.moveToNext());
            cursor.close();
            // With no match anywhere, the selection falls back to type 1, index 0.
            if (defaultType < 0)
            {
                defaultType = 1;
                defaultSelect = 0;
            }
            AreaDialogFragment dialogFragment = AreaDialogFragment.newInstance(defaultType, defaultSelect, getAppResources().getString(R.string.choose_area), groups, hotAreas, areas);
            dialogFragment.setOnAreaSelectedListener(new AreaPickerCallback(this));
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.add(dialogFragment, "AreaDialogFragment");
            transaction.commitAllowingStateLoss();
        } else if (cursor != null)
        {
            cursor.close();
        }
    }

    String getStringRes(int id)
    {
        return activity.getString(id);
    }

    public Resources getAppResources()
    {
        return activity.getResources();
    }

    void saveUserInfo(UserInfo userInfo)
    {
        // Overwrites the update's uid with the edited user's uid, then removes any queued task
        // with the same id before adding, so a newer edit replaces one still waiting.
        userInfo.setUid(this.userInfo.getUid());
        BaseTask task = new EditUserInfoTask(userInfo);
        TaskManager.getInstance().removeTask(task.getId());
        TaskManager.getInstance().addTask(task);
    }

    void uploadAvatar(String path)
    {
        this.uploadAborted = false;
        // Decoding only the bounds reads the size without loading pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Images under 100 px on either side are rejected; for example, 120×80 fails while 100×100
        // passes.
        if (options.outWidth >= 100 && options.outHeight >= 100)
        {
            // Kept so that onResult can report the local path along with the uploaded URL.
            avatarPath = path;
            uploadTask = new UploadTask(path, "user.uploadHeadPortrait", "head");
            uploadTask.setListener(this);
            TaskManager.getInstance().addTask(uploadTask);
            handler.post(new UploadProgressTask(this));
        } else
        {
            ToastUtil.show(R.string.avatar_is_too_small, Gravity.CENTER);
        }
    }

    protected void bindViews(Activity activity)
    {
        UserInfo userInfo = this.userInfo;
        ImageView icon = (ImageView) activity.findViewById(R.id.me_edit_avatar_icon);
        TextView nickContent = (TextView) activity.findViewById(R.id.me_edit_nick_content);
        TextView addrContent = (TextView) activity.findViewById(R.id.me_edit_addr_content);
        TextView birthDetail = (TextView) activity.findViewById(R.id.me_edit_birthday_content);
        TextView signContent = (TextView) activity.findViewById(R.id.me_edit_sign_content);
        TextView sexContent = (TextView) activity.findViewById(R.id.me_edit_sex_content);
        idView = (TextView) activity.findViewById(R.id.me_edit_id_content);
        titleView = (TextView) activity.findViewById(R.id.action_title);
        signContent.setText(userInfo.getSign());
        nickContent.setText(userInfo.getNickname());
        addrContent.setText(userInfo.getAreaName());
        sexContent.setText(UserInfo.getSexName(userInfo.getSex()));
        idView.setText(String.valueOf(userInfo.getUid()));
        Date birthday = userInfo.getBirthDate();
        if (userInfo.getBirthDate() == null)
        {
            birthDetail.setText("-");
        } else
        {
            birthDetail.setText(dateFormat.format(birthday));
        }
        ImageLoader.getInstance().displayImage(userInfo.getHead(), icon, AppApplication.getInstance().getAvatarOptions());
        this.nickView = (TextView) activity.findViewById(R.id.me_edit_nick_content);
        this.signView = (TextView) activity.findViewById(R.id.me_edit_sign_content);
        this.birthdayView = (TextView) activity.findViewById(R.id.me_edit_birthday_content);
        this.sexView = (TextView) activity.findViewById(R.id.me_edit_sex_content);
        this.addrView = (TextView) activity.findViewById(R.id.me_edit_addr_content);
        this.avatarView = (ImageView) activity.findViewById(R.id.me_edit_avatar_icon);
        activity.findViewById(R.id.me_edit_sign_layout).setOnClickListener(this);
        activity.findViewById(R.id.me_edit_nick_layout).setOnClickListener(this);
        activity.findViewById(R.id.me_edit_addr_layout).setOnClickListener(this);
        activity.findViewById(R.id.me_edit_birthday_layout).setOnClickListener(this);
        activity.findViewById(R.id.me_edit_avatar_layout).setOnClickListener(this);
        activity.findViewById(R.id.me_edit_sex_layout).setOnClickListener(this);
        this.menuView = (TextView) activity.findViewById(R.id.action_menu);
        this.menuView.setOnClickListener(this);
    }

    public void exitEdit()
    {
        // Does nothing when no edit is open, so repeated calls never pop the back stack twice.
        if (editType == 0)
        {
            return;
        }
        editType = 0;
        activity.getSupportFragmentManager().popBackStack();
        handler.removeCallbacks(dismissEditRunnable);
        handler.postDelayed(dismissEditRunnable, 300L);
    }

    void onAvatarOptionSelected(int index)
    {
        // Only index 0 (gallery) is handled here; other indices do nothing.
        if (index == 0)
        {
            openGalleryPicker();
        }
    }

    void showUploadError(String error)
    {
        String content = activity.getString(R.string.upload_icon_error, error);
        com.fenvovan.dialog.AlertDialog dialog = DialogUtils.showUpdateDialog(activity, this.getStringRes(R.string.error), content, this.getStringRes(R.string.ok), this.getStringRes(R.string.cancel), null, null);
        // The confirm button is handled by a listener given both this editor and the dialog.
        dialog.setConfirmListener(new AvatarUploadConfirmClickListener(this, dialog));
    }

    public boolean isEditing()
    {
        return editType != 0;
    }

    public void startEdit(int type)
    {
        ContentEditFragment fragment = null;
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        switch (type)
        {
            case 1:
                fragment = ContentEditFragment.newInstance(userInfo.getNickname(), getStringRes(R.string.set_nick), 12);
                break;
            case 2:
                fragment = ContentEditFragment.newInstance(userInfo.getSign(), getStringRes(R.string.set_sign), 80);
                break;
        }
        // Set before the transaction commits, so isEditing reports true immediately.
        editType = type;
        transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out, R.anim.slide_left_in, R.anim.slide_right_out);
        transaction.replace(R.id.container, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
        handler.removeCallbacks(dismissEditRunnable);
        handler.postDelayed(dismissEditRunnable, 300);
        // Kept for the menu action in onClick, which reads the entered text from it.
        editFragment = fragment;
    }

    private void showBirthdayPicker(UserInfo userInfo)
    {
        Date birthday = userInfo.getBirthDate();
        DatePickerDialog datePickerDialog = null;
        Calendar cal = Calendar.getInstance();
        if (birthday != null)
        {
            cal.setTime(birthday);
        } else
        {
            // With no stored birthday, the picker opens at 1 January 1970; month 0 is January.
            cal.set(1970, 0, 1);
        }
        int year = cal.get(Calendar.YEAR);
        int monthOfYear = cal.get(Calendar.MONTH);
        int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        // Samsung devices on Lollipop or later get the platform dialog with a custom style; all
        // others get BirthdayPickerDialog.
        if (Build.MANUFACTURER.contains("samsung") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            datePickerDialog = new DatePickerDialog(activity, R.style.datePick, this, year, monthOfYear, dayOfMonth);
        } else
        {
            datePickerDialog = new BirthdayPickerDialog(this, activity, this, year, monthOfYear, dayOfMonth);
        }
        datePickerDialog.setMessage(AppApplication.getInstance().getString(R.string.alert_birthday));
        // Days after today cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    private void setBirthday(int year, int monthOfYear, int dayOfMonth)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear, dayOfMonth);
        // Any date after now is clamped to the current time.
        if (calendar.getTimeInMillis() > System.currentTimeMillis())
        {
            calendar.setTimeInMillis(System.currentTimeMillis());
        }
        String text = dateFormat.format(calendar.getTime());
        String birthday = text.replace("-", "");
        // An unchanged birthday is neither saved nor redisplayed.
        if (birthday.equals(userInfo.getBirthdayText()))
        {
            return;
        }
        userInfo.setBirthday(birthday);
        birthdayView.setText(text);
        UserInfo update = new UserInfo();
        update.setBirthday(birthday);
        update.setSex(userInfo.getSex());
        saveUserInfo(update);
        UserInfoManager.getInstance().getMyInfo().setBirthday(birthday);
    }

    /**
     * Square crop with request code 1006; the top-level PhotoPickCallback uploads the result (the
     * inner one of that name crops a gallery pick).
     */
    protected void cropAvatar(String path)
    {
        FunctionConfig config = new FunctionConfig.Builder().setCropSquare(true).build();
        GalleryFinal.openCrop(1006, config, path, new com.fenvovan.controller.PhotoPickCallback(this));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            // A camera capture goes on to the square crop.
            case 1003:
                if (resultCode == Activity.RESULT_OK)
                {
                    cropAvatar(cameraUri.getPath());
                }
                break;
            case 1006:
                if (resultCode == Activity.RESULT_OK)
                {
                    uploadAvatar(TEMP_CROP_PATH);
                }
                break;
        }
    }

    @Override
    public void onResult(int what, Object data)
    {
        // The progress dialog is dismissed on both success and failure.
        DialogFragment dialog = progressDialog;
        if (dialog != null)
        {
            dialog.dismissAllowingStateLoss();
        }
        // what 0 means success: data is the uploaded URL, which event 1045 carries together with
        // the local path, while the avatar view reloads on its own thread.
        if (what == 0)
        {
            ContentValues values = new ContentValues();
            values.put("url", data.toString());
            values.put("path", avatarPath);
            if (avatarView != null)
            {
                avatarView.post(new AvatarLoadTask(this));
            }
            EventBus.getDefault().post(new EventMessage(1045, values));
        } else
        {
            // 上传是否被禁止
            if (uploadAborted)
            {
                AppLog.debug(TAG, "upload avatar task be abort!");
                return;
            }
            if (!uploadAborted)
            {
                handler.post(new DeliverTextTask(this, data));
            }
        }

    }

    /**
     * Crops the first picked photo; it is distinct from the top-level PhotoPickCallback that
     * uploads the crop.
     */
    private class PhotoPickCallback implements GalleryFinal.OnHanlderResultCallback
    {
        @Override
        public void onHanlderFailure(int requestCode, String errorMsg)
        {
            ToastUtil.showLongText(errorMsg);
        }

        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList)
        {
            // A null or empty pick is ignored.
            if (resultList == null || resultList.isEmpty())
            {
                return;
            }
            cropAvatar(resultList.get(0).getPhotoPath());
        }
    }
}
