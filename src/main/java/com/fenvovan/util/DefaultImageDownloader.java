/*
 * Image loader downloader that replaces an empty URI, or the default face path, with the bundled
 * default_image encoded as PNG. Every other URI goes to the base class's handling.
 */
package com.fenvovan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.fenvovan.R;
import com.utils.AppLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * use default image if image url is empty or the default face path
 */
public class DefaultImageDownloader extends BaseImageDownloader {
    public DefaultImageDownloader(Context context) {
        super(context);
    }

    public InputStream compressToPngStream(Bitmap bitmap, int quality) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // PNG is lossless, so Bitmap.compress ignores the quality value for this format.
        bitmap.compress(Bitmap.CompressFormat.PNG,quality, os);
        // The whole encoded image is held in memory and served as a byte stream.
        return new ByteArrayInputStream(os.toByteArray());
    }

    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        AppLog.debug("AppLoad","imageUri:" + imageUri);
        // Called by the base downloader for URIs it does not handle itself; both the empty case
        // and this one literal path get the placeholder.
        if ( TextUtils.isEmpty(imageUri) || "/img/default_face.png".equals(imageUri)) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_image);
            return compressToPngStream(bitmap, 50);
        }

        return super.getStreamFromOtherSource(imageUri, extra);
    }

}
