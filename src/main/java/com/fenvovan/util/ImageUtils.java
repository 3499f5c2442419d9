/*
 * Produces the bytes of an image file kept near a 200 KB limit. Files of 200 KB or less are read
 * as they are. Larger files are decoded at a reduced sample size and re-encoded as JPEG at falling
 * quality until the output fits. Null is returned for a missing file, a failed decode or a read
 * error.
 */
package com.fenvovan.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class ImageUtils {
    public static  byte[] readCompressedFile(String filePath){
        File file = new File(filePath);
        if(file.exists()) {
            // Size in whole kilobytes, rounded down: a file of 200*1024+1023 bytes counts as 200
            // and is returned unchanged.
            int fileSize = (int)(file.length()/1024);
            if(fileSize > 200) {
                Bitmap bmp = decodeSampledBitmap(filePath , 720 , 1280);
                if(bmp == null) {
                    return null;
                }
                return compressToMaxKb(bmp , 200);
            }else {
                return readFileBytes(file);
            }
        }
        return null;
    }

    public static Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = calculateSampleSize(filePath , reqWidth , reqHeight);
        return BitmapFactory.decodeFile(filePath , options);
    }

    public static  byte[] compressToMaxKb(Bitmap bmp,int maxKb){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG quality, starting at maximum and lowered by 2 on each pass.
        int options = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG , options , baos);
        int outputSizeInKb = baos.toByteArray().length/1024;
        // Qualities tried are 100, then 100 again, 98, 96 and so on down to 2. The loop stops as
        // soon as the output is at most maxKb, or after the pass at quality 2 even if the output
        // is still larger.
        while(outputSizeInKb > maxKb) {
            baos.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG , options , baos);
            options -= 2;
            outputSizeInKb = baos.toByteArray().length/1024;
            if(options <= 0) {
                break;
            }
        }
        return baos.toByteArray();
    }

    /**
     * Reads only the image bounds, then averages the two integer ratios. For 3000x4000 against
     * 720x1280: 3000/720 = 4, 4000/1280 = 3, and (4+3)/2 = 3.
     */
    public static int calculateSampleSize(String filePath, int reqWidth , int reqHeight){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath , options);
        options.inJustDecodeBounds  = false;
        int fromWidth = options.outWidth , fromHeight = options.outHeight;
        int sampleSize = (fromWidth/reqWidth+fromHeight/reqHeight)/2;
        // Small images give 0 here, as does an unreadable file whose bounds come back as -1, so
        // the result is clamped to 1, meaning no subsampling.
        return sampleSize<=0?1:sampleSize;
    }

    private static byte[] readFileBytes(File file){
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int len = -1;
            while(-1 != (len=fis.read(buffer))) {
                bos.write(buffer , 0 , len);
            }
            bos.flush();bos.close();
            fis.close();
            return bos.toByteArray();
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

}
