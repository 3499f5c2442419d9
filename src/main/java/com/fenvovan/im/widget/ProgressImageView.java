/*
 * Renders an image chat message inside a bubble and handles taps on it. Once setActivity has
 * supplied an activity, bind sizes the view, loads the picture through Glide and stores the
 * message in the view's tag. drawBubbleBorder paints a dimmed percent overlay for type 17
 * messages, or a spinning indicator while a type 16 message downloads. A tap on a type 16 message
 * that is not yet downloaded starts a download, and its DownloadCallback later calls
 * updateDownloadState and bind on this view. A tap on a type 17 or downloaded message opens
 * PhotoBrowseActivity over the image messages given to setChatInfos.
 */
package com.fenvovan.im.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.fenvovan.AppPaths;
import com.fenvovan.R;
import com.fenvovan.im.PhotoBrowseActivity;
import com.fenvovan.im.model.ChatInfo;
import com.fenvovan.im.utils.ChatDownloadManager;
import com.utils.AppLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProgressImageView extends BubbleImageView implements View.OnClickListener {
    private static final String TAG = ProgressImageView.class.getName();
    final void log(String msg){
        AppLog.error(TAG, msg);
    }

    private Paint bgPaint;
    private Paint textPaint;
    private Rect textBounds;

    /**
     * Percent and upload state shown by the type 17 overlay. bind copies them from the message,
     * and setProgressAndState overwrites them between binds.
     */
    private int progress;
    private int uploadState;

    private int textSizeSp = 13;

    private ChatInfo chatInfo;
    private int photoWidth;
    private int photoHeight;
    /**
     * Package-private so that DownloadCallback can check it. bind returns at once while this is
     * null, and onDetachedFromWindow clears it, so a download that finishes after the view has
     * left the window updates the message but skips the rebind.
     */
    FragmentActivity activity;
    /**
     * Spinner angle in degrees. It advances 3 per frame and wraps at 360, so one full turn takes
     * 120 redraws.
     */
    private int rotateAngle;
    private Bitmap loadingBitmap;

    private BitmapFactory.Options decodeOptions;
    private DisplayMetrics metrics;
    /**
     * Messages set by setChatInfos. updateDownloadState searches them by content and getImageInfos
     * filters them by type, so downloads and browsing only see messages that are in this list.
     */
    private List<ChatInfo> chatInfos;

    public ProgressImageView(Context context) {
        super(context);
        init();
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Converts the 13 sp size to pixels using the current text scaling; for example it gives
        // 26 px where one sp is two pixels.
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);

        setWillNotDraw(false);
        metrics = getResources().getDisplayMetrics();

        setMaxWidth(50 * metrics.densityDpi);

        textBounds = new Rect();

        setOnClickListener(this);
        loadingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.euc);

        // Default square box. It is the fixed size for remote images and the bounding and fallback
        // size when a local image is fitted.
        photoWidth  = getContext().getResources().getDimensionPixelSize(R.dimen.im_photo_size);
        photoHeight = photoWidth;
    }

    /**
     * 获取图片信息集合
     */
    private List<ChatInfo> getImageInfos(){
        // Returns null when there are no messages, but an empty list when messages exist and none
        // is type 16 or 17; onClick treats both cases as nothing to show.
        if (chatInfos == null || chatInfos.size() == 0) return null;

        List<ChatInfo> images = new ArrayList<>();

        for (ChatInfo info : chatInfos) {
            if (info.type == 17 || info.type == 16){
                images.add(info);
            }
        }
        return images;
    }

    private RelativeLayout.LayoutParams getMyLayoutParams(){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        if (params == null){
            params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        return params;
    }

    @Override
    public void onClick(View v) {
        // The message comes from the tag that bind stores under R.id.tv_time, so bind must have
        // run before a tap.
        chatInfo = (ChatInfo) v.getTag(R.id.tv_time);
        log("DownloadState : " + chatInfo.downloadState + "  Type : " + chatInfo.type);

        // A type 16 message in state 2 is fetched. The state is set to 1 first so drawBubbleBorder
        // starts the spinner, and it goes back to 2 if the URL gives no usable file name.
        if (chatInfo.type == 16 && chatInfo.downloadState == 2){

            chatInfo.downloadState = 1;  // 标记为下载中
            invalidate();

            String httpUrl = chatInfo.content;
            String fileName = extractFileName(httpUrl);
            // Keeping only the last name element and rejecting empty, "." and ".." names keeps the
            // destination a plain file name inside the chat image directory.
            if (!TextUtils.isEmpty(fileName)) fileName = new File(fileName).getName();
            if (TextUtils.isEmpty(fileName) || ".".equals(fileName) || "..".equals(fileName)) {
                chatInfo.downloadState = 2;
                invalidate();
                return;
            }
            String localPath = AppPaths.getChatImageDir() + fileName;
            // The download is skipped when the content already equals the local path. Otherwise
            // the target file is created empty first, and a creation failure is only printed.
            // DownloadCallback receives the same File that is downloaded into.
            if (localPath != null && !localPath.equals(httpUrl)) {
                File dest = new File(localPath);
                if (!dest.exists()){
                    try {
                        dest.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                ChatDownloadManager.getInstance().download(httpUrl, dest, new DownloadCallback(this, dest));
            }

        } else if (chatInfo.type == 17 || chatInfo.downloadState == 3) {

            // Reached for any type 17 message and for any message already downloaded (state 3).
            // The browser opens at this message's position among the image messages, matched by
            // msgId, and nothing happens if the message is not among them.
            List<ChatInfo> images = getImageInfos();
            if (images == null || images.size() == 0) return;

            int index = -1;  // 当前点击图片信息的索引

            int length = images.size();
            for (int i = 0; i < length; i++) {
                ChatInfo image = images.get(i);
                if (image.msgId == chatInfo.msgId) {
                    index = i;
                    break;
                }
            }
            if (index == -1) return;

            PhotoBrowseActivity.start(v.getContext(), images, index);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        activity = null;
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * 设置图片消息的进度信息
     */
    public void setProgressAndState(int progress, int uploadState) {
        this.progress = progress;
        this.uploadState = uploadState;
        invalidate();
    }

    /**
     * 设置连续消息
     */
    public void setChatInfos(List<ChatInfo> chatInfos) {
        this.chatInfos = chatInfos;
    }

    /**
     * 绑定消息对象
     */
    public void bind(ChatInfo chatInfo) {
        // Without an activity, nothing is updated: not the size, the image, the progress fields or
        // the tag.
        if (activity == null) return;

        this.chatInfo = chatInfo;

        // 处理图片大小：本地图片根据实际图片尺寸定，网络图片使用固定大小。
        String path = chatInfo.content;

        RelativeLayout.LayoutParams params = getMyLayoutParams();

        if (!TextUtils.isEmpty(path)){
            // Remote content gets the fixed photo box. The prefix test ignores case and also
            // matches https URLs.
            if (path.toLowerCase().startsWith("http")) {
                params.width = photoWidth;
                params.height = photoHeight;
                setLayoutParams(params);

                log("Http Photo Size :  w: " + params.width + "  h: " + params.height);

                DrawableRequestBuilder<String> requestBuilder = Glide.with(activity).load("");
                requestBuilder.placeholder(R.drawable.im_image_default);
                requestBuilder.error(R.drawable.aio_image_fail_round);
                requestBuilder.centerCrop();
                requestBuilder.into(this);
            }else{ // 本地图片
                // Local content is sized from the picture's own dimensions, which are read from
                // the file when the message does not already hold them.
                fitLayoutParams(params);

                log("Path Photo Size :  w: " + params.width + "  h: " + params.height);

                // The override makes Glide load the file at the box size rather than at its full
                // resolution.
                if (params.width > 0 && params.height > 0){
                    DrawableRequestBuilder<File> requestBuilder = Glide.with(activity).load(new File(path));
                    requestBuilder.override(params.width, params.height);
                    requestBuilder.error(R.drawable.define_background_1);
                    requestBuilder.centerCrop();
                    requestBuilder.into(this);
                }
            }
        }
        // Binding replaces any earlier setProgressAndState values with the message's own upload
        // state and progress.
        uploadState = chatInfo.uploadState;
        progress = chatInfo.progress;

        // onClick reads this tag back, and the bind call from DownloadCallback refreshes it with
        // the updated message.
        setTag(R.id.tv_time, chatInfo);
        invalidate();
    }

    @Override
    protected void drawBubbleBorder(Canvas canvas, Path path, int bx, int by) {

        // Relies on bind having set chatInfo. Types other than 16 and 17 draw nothing extra.
        int type = chatInfo.type;

        // For type 17 the bubble path and percent text are always painted, but the paints are
        // transparent unless the upload state is UPLOAD_ING, so the overlay only shows during an
        // upload.
        if (type == 17) {
            if (uploadState == ChatInfo.UPLOAD_ING) {
                // 正在上传
                bgPaint.setColor(Color.argb(160,0,0,0));
                textPaint.setColor(Color.WHITE);
            } else {
                bgPaint.setColor(Color.TRANSPARENT);
                textPaint.setColor(Color.TRANSPARENT);
            }
            canvas.drawPath(path, bgPaint);

            String text = progress + "%";
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            // Centres the label in the area left of the bx offset; for example, width 200, bx 20
            // and a 40 px label give x = 70. The baseline sits half the text height below the
            // middle.
            canvas.drawText(text,
                    (getWidth() - bx - textBounds.width()) / 2,
                    (getHeight() + textBounds.height()) / 2,
                    textPaint);

        }else if (type == 16 && chatInfo.downloadState == 1){
            // 图片下载提示
            Matrix matrix = new Matrix();
            if (rotateAngle >= 360) rotateAngle = 0;
            // Rotates about the bitmap's centre, then draws the turned copy into a new bitmap of
            // the same size, so corners turned past its edges are cut off.
            matrix.setRotate(rotateAngle, loadingBitmap.getWidth() / 2F, loadingBitmap.getHeight() / 2F);
            rotateAngle +=3;

            Bitmap bitmap = Bitmap.createBitmap(loadingBitmap.getWidth(), loadingBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            c.drawBitmap(loadingBitmap, matrix, null);
            canvas.drawBitmap(bitmap,
                    (getWidth() + bx - loadingBitmap.getWidth()) / 2,
                    (getHeight() - loadingBitmap.getHeight()) / 2,
                    null);
            // Asking for another frame from inside the draw keeps the spinner turning until
            // downloadState is no longer 1.
            invalidate();
        }
    }

    /**
     * 更新对应消息的下载状态
     */
    final ChatInfo updateDownloadState(String httpUrl, String localPath, int state){

        // Finds the first message whose content equals httpUrl and sets its download state. When a
        // local path is given, it also replaces the content with that path. Returns that message,
        // or null if the list is unset or nothing matches. Every listed message needs non-null
        // content for the comparison.
        int size = 0;

        if (chatInfos != null) size = chatInfos.size();

        for (int i = 0; i < size; i++) {
            ChatInfo chatInfo = chatInfos.get(i);
            if (chatInfo.content.equals(httpUrl)) {
                chatInfo.downloadState = state;
                if (!TextUtils.isEmpty(localPath)) {
                    chatInfo.content = localPath;
                }
                return chatInfo;
            }
        }
        return null;
    }

    /**
     * 提取地址中的文件名称
     */
    public String extractFileName(String msg){
        if (TextUtils.isEmpty(msg)) return msg;

        String fileName = null;

        // Takes the text after the last slash; for example, "a/b/c.jpg" gives "c.jpg". With no
        // slash, or a trailing slash that leaves nothing, the whole input is returned. Null or
        // empty input is returned unchanged.
        int index = msg.lastIndexOf("/");

        if (index != -1) {
            fileName = msg.substring(index + 1, msg.length());
        }
        if (TextUtils.isEmpty(fileName)) fileName = msg;

        return  fileName;
    }

    private void fitLayoutParams(RelativeLayout.LayoutParams params){

        // Decoding bounds only reads the size without building a bitmap. The result is stored on
        // the message so later binds skip reading the file.
        if (chatInfo.imgWidth <= 0 || chatInfo.imgHeight <= 0){
            // 只解码图片边界
            if (decodeOptions == null) decodeOptions = new BitmapFactory.Options();
            decodeOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(chatInfo.content, decodeOptions);
            // 记录图片宽高
            chatInfo.imgWidth = decodeOptions.outWidth;
            chatInfo.imgHeight = decodeOptions.outHeight;
        }

        int picWidth = chatInfo.imgWidth;
        int picHeight = chatInfo.imgHeight;

        // The longer side fills the box and the other side scales by the aspect ratio. With a 200
        // px box, 800x400 gives ratio 2.0 and a 200x100 view, while 300x600 gives 0.5 and 100x200.
        // A square picture takes the second branch and stays 200x200.
        float ratio = picWidth / (picHeight * 1F);

        if (picWidth > picHeight) {  // 横图
            params.width = photoWidth;
            params.height = photoHeight;

            if (ratio > 0) params.height = (int)(params.width / ratio);

        } else {
            params.width = photoWidth;
            params.height = photoHeight;

            if (ratio > 0) params.width = (int)(params.height * ratio);
        }

        // Catches a side that rounds down to zero, such as 2000x1 giving height 0, and any
        // non-positive result, restoring the default box.
        if (params.width <= 0 || params.height <= 0){
            params.width = photoWidth;
            params.height = photoHeight;
        }

        setLayoutParams(params);
    }
}
