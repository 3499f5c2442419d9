package app.image.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 该类提供IO工具函数
 *
 */
public final class IoUtils {

    /**
     * Copies stream, fires progress events by listener, can be interrupted by listener.
     * 拷贝流， 使用 ProgressListener 监听进度，可中断操作
     *
     * @param is       Input stream
     * @param os       Output stream
     * @param listener null-ok; Listener of copying progress and controller of copying interrupting
     * @param bufferSize 自定义读缓冲区大小
     * @return <b>true</b> - if stream copied successfully; <b>false</b> - if copying was interrupted by listener
     * @throws IOException
     */
    public static boolean copyStream(InputStream is, OutputStream os, ProgressListener listener, int bufferSize) throws IOException {
        int current = 0;
        int total = is.available();
        if (total <= 0) {
            total = 512000;
        }

        final byte[] bytes = new byte[bufferSize];
        int count;
        if (isCopyAborted(listener, current, total)) return false;
        while ((count = is.read(bytes, 0, bufferSize)) != -1) {
            os.write(bytes, 0, count);
            current += count;
            if (isCopyAborted(listener, current, total)) return false;
        }
        os.flush();
        return true;
    }

    private static boolean isCopyAborted(ProgressListener listener, int current, int total) {
        //NOTE: 如果已进行 75%左右，坚持继续
        if (listener != null && !listener.keepCopying(current, total)) {
            return current * 100 / total < 75;
        }
        return false;
    }

    /**
     * Reads all data from incoming stream and close it.
     * 读取全部流信息并关闭
     *
     * @param is Input stream
     */
    public static void drainAndClose(InputStream is) {
        final int bufferSize = 32 * 1024; // 32 Kb
        byte[] bytes = new byte[bufferSize];
        try {
            while (is.read(bytes, 0, bufferSize) != -1) {
            }
        } catch (IOException e) {
        } finally {
            closeQuietly(is);
        }
    }

    /**
     * Closes Closeable without throws Exception.
     * 关闭 Closeble 
     * @param closeable null-ok
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) closeable.close();
        } catch (Exception e) {
        }
    }

    /**
     * 定义进度监听接口
     */
    public interface ProgressListener {
        /**
         * 监听拷贝进度
         * @param current 当前值
         * @param total 总值
         * @return <b>true</b> - continue copying; <b>false</b> - interrupt copying
         */
        boolean keepCopying(int current, int total);
    }
}
