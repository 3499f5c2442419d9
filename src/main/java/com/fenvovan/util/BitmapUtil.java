/*
 * Loads bitmaps from raw resources or from image URLs, keeps downloaded images as files, and saves
 * bitmaps as JPEG files. Each load opens its source twice. decodeOptions reads only the bounds
 * from one stream to pick a sample size that fits the requested width and height. loadResource or
 * loadBitmap then decodes the full bitmap from a second, fresh stream with those options. For
 * URLs, openImageStream reads the file named by getCachePath, and downloads into it through
 * writeStreamToFile when that file is missing or empty. getAvatarUrl picks a user's avatar URL and
 * can evict it from ImageLoader's caches.
 */
package com.fenvovan.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.model.UserInfo;
import com.umeng.socialize.net.utils.AesHelper;
import com.utils.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BitmapUtil {
    /**
     * Uses the top JPEG quality, 100.
     */
    public static boolean saveBitmap(Bitmap b, String imgPath) {
        return saveBitmap(b, imgPath, 100);
    }

    /**
     * Returns null only when openResourceStream gives no stream; otherwise returns options ready
     * for a full decode of the same resource.
     */
    private static BitmapFactory.Options decodeOptions(int resId, int width, int height) {
        BitmapFactory.Options ret = null;
        //防止InputStream不能重复调用问题
        InputStream inputStream = openResourceStream(resId);
        if (null == inputStream) {
            return ret;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: decodeStream fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ALPHA_8;
        options.inSampleSize = 1;

        try {
            BitmapFactory.decodeStream(inputStream, null, options);
            int scaleX = 1,  scaleY = 1;
            // Sampling applies only when both ratios exceed 1, and the larger ratio wins so the
            // result fits both limits. E.g. a 1000x600 image asked for 200x200 gives scaleX 5 and
            // scaleY 3, so inSampleSize is 5. A 300x100 image gives 2 and 1, so it stays at 1. A
            // width or height of 0 or less keeps full size.
            if (width > 0 && height > 0) {
                scaleX = (int) Math.ceil((float) options.outWidth / width);
                scaleY = (int) Math.ceil((float) options.outHeight / height);

                if (scaleY > 1 && scaleX > 1) {
                    if (scaleY > scaleX) {
                        options.inSampleSize = scaleY;
                    } else {
                        options.inSampleSize = scaleX;
                    }
                }
            }
            // Cleared so the caller's decode with these options produces pixels instead of bounds
            // only.
            options.inJustDecodeBounds = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This stream was consumed by the bounds pass, so the caller must open its own.
        closeQuietly(inputStream);
        return options;
    }


    // 保存bitmap到图片
    public static boolean saveBitmap(Bitmap b, String imgPath, int quality) {
        // createNewFile leaves an existing file in place, and FileOutputStream then truncates it.
        // Returns false if the file cannot be created or opened, or if flush or close fails.
        File file = new File(imgPath);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        b.compress(Bitmap.CompressFormat.JPEG, quality, fout);
        try {
            fout.flush();
            fout.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Copies in 1 KB chunks. Errors are only printed and a partial file is removed, so the caller
     * is not told.
     */
    private static void writeStreamToFile(String filePath, InputStream inputStream) {
        FileOutputStream fout = null;
        try {
            // Opening the stream truncates any earlier file at filePath.
            fout = new FileOutputStream(new File(filePath));
            byte[] buffer = new byte[1024];
            int bytesRead = -1;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                fout.write(buffer, 0, bytesRead);
            }
            fout.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            new File(filePath).delete();
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same sizing as the resource variant. The bounds pass reads through openImageStream, so it
     * may first download the image into the cache file.
     */
    private static BitmapFactory.Options decodeOptions(String url, int width, int height) {
        BitmapFactory.Options ret = null;
        //防止InputStream不能重复调用问题
        InputStream inputStream = openImageStream(url);
        if (null == inputStream) {
            return ret;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ALPHA_8;
        options.inSampleSize = 1;

        try {
            BitmapFactory.decodeStream(inputStream, null, options);

            int scaleX = 1,  scaleY = 1;
            if (width > 0 && height > 0) {
                scaleX = (int) Math.ceil((float) options.outWidth / width);
                scaleY = (int) Math.ceil((float) options.outHeight / height);

                if (scaleY > 1 && scaleX > 1) {
                    if (scaleY > scaleX) {
                        options.inSampleSize = scaleY;
                    } else {
                        options.inSampleSize = scaleX;
                    }
                }
            }
            options.inJustDecodeBounds = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeQuietly(inputStream);
        return options;
    }


    /**
     * Directory prefix for downloaded images. getCachePath appends the name directly, so the value
     * must end with a separator. It is public and mutable, so changing it moves later lookups and
     * downloads.
     */
    public static String cacheRoot = "/mnt/sdcard/";

    private static InputStream openResourceStream(int resId) {
        // Needs a top activity on the stack to reach Resources.
        Resources resources = ActivityStackManager.getInstance().getTopActivity().getResources();
        return  resources.openRawResource(resId);
    }

    /**
     * Returns null when opening or decoding fails. A width or height of 0 or less loads at full
     * size.
     */
    public static Bitmap loadResource(int resId, int width, int height) {
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            inputStream = openResourceStream(resId);
            bitmap = BitmapFactory.decodeStream(inputStream, null, decodeOptions(resId, width, height));
        } catch(Exception e){
            e.printStackTrace();
        } finally{
            closeQuietly(inputStream);
        }
        return bitmap;
    }

    /**
     * Returns null when neither the cached file nor a download yields a stream. A non-HTTP string
     * is used by getCachePath as a local path, so if that file is missing, new URL(url) fails for
     * a plain path.
     */
    private static InputStream openImageStream(String url) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(new File(getCachePath(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // An empty cached file is handled like a missing one and downloaded again.
            if (null == inputStream || inputStream.available() <= 0) {
                closeQuietly(inputStream);
                inputStream = null;
                InputStream netInput = new URL(url).openStream();
                writeStreamToFile(getCachePath(url), netInput);
                closeQuietly(netInput);
                // Reopens the written file so callers always read cached bytes. If the download
                // failed and no file exists, the exception is logged and null is returned, since
                // inputStream was reset above.
                inputStream = new FileInputStream(new File(getCachePath(url)));
            }

        } catch (Exception e) {
            AppLog.error("BitmapUtil", "读取图片流出错" + e.toString());
        }

        return inputStream;
    }

    /**
     * Returns null for a null or empty url, or when reading or decoding fails.
     */
    public static Bitmap loadBitmap(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            inputStream = openImageStream(url);
            // Arguments are evaluated left to right, so openImageStream above may download the
            // image, and the second open inside decodeOptions then reads the cached file.
            bitmap = BitmapFactory.decodeStream(inputStream, null, decodeOptions(url, width, height));
        } catch(Exception e){
            e.printStackTrace();
        } finally {
            closeQuietly(inputStream);
        }
        return bitmap;
    }

    /**
     * The ImageView is left unchanged when loading fails or imageView is null. The possibly null
     * bitmap is returned either way.
     */
    public static Bitmap loadBitmapInto(int resId, int width, int height, ImageView imageView) {
        Bitmap bitmap = loadResource(resId, width, height);
        if (null != bitmap) {
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
        return bitmap;
    }

    private static void closeQuietly(InputStream stream) {
        if (null != stream) {
            try {
                stream.close();
            } catch (Exception e) {
                // Close failures are only logged at debug level.
                AppLog.debug("ImageUtil", e.toString());
            }
        }
    }


    /**
     *
     * @param refresh  当需要刷新头像时需要清楚头像的缓存
     */
    public static String getAvatarUrl(int uid, boolean refresh) {
        // This uid-built URL is used unless the cached UserInfo for the same uid has a non-empty
        // head.
        String avatarUrl = String.format("http://api.karaoke.example/userimg.php?uid=%d", uid);

        boolean needClearCached = false;
        UserInfo userInfo = UserInfoManager.getInstance().getCachedUserInfo(uid);
        // The uid comparison keeps a cached record for another user from supplying the avatar.
        if (null != userInfo && uid == userInfo.getUid()) {
            String head = userInfo.getHead();
            if (head != null && head.length() > 0) {
                avatarUrl = head;
            }
        } else {
            needClearCached = true;
        }

        // Eviction happens only when refresh is set and no matching cached user was found, so the
        // removed key is the uid-built default URL. Any failure is ignored.
        if (refresh && needClearCached) {
            try {
                ImageLoader.getInstance().getMemoryCache().remove(avatarUrl);
                ImageLoader.getInstance().getDiskCache().remove(avatarUrl);
            } catch (Exception e) {
            }
        }
        return avatarUrl;
    }


    /**
     * HTTP(S) URLs map to cacheRoot plus AesHelper.md5 of the URL, so each URL gets a fixed file
     * name. Any other non-empty string is returned as a local path, and null or empty gives an
     * empty string.
     */
    public static String getCachePath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return cacheRoot + AesHelper.md5(url);
        } else {
            return url;
        }
    }

}
