/*
 * Queues chat file uploads, runs them through FileUploader at most maxConcurrent at a time, and
 * turns the uploader's callbacks into message state changes and listener notifications. addTask
 * appends to taskQueue and calls startNextTask, which starts the head task only while runningCount
 * is below maxConcurrent. onError and onResult decrement runningCount when it is above zero and
 * pull the next task, so a finished upload is what lets a waiting one begin. Each callback's
 * threadType is split on commas into a type, a message id and a chat type. These locate the
 * ChatInfo through ChatMessageManager and are passed on to every listener. The queue, the counter
 * and the listener map are changed under the instance lock.
 */
package com.fenvovan.im.utils;

import android.text.TextUtils;

import com.fenvovan.im.model.ChatInfo;
import com.fenvovan.util.ErrorMessages;
import com.fenvovan.util.FileUploader;

import com.utils.AppLog;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UploadManager implements FileUploader.UploadListener
{
    private final static String TAG = "com.fenvovan.im.utils.z";

    public interface UploadListener
    {
        void onTaskStart(final String threadType, final long msgId, final int chatType);

        void onTaskProgress(final String threadType, final long msgId, final int chatType, int percent, long totalLen, long totalSize);

        void onTaskError(final String threadType, final long msgId, final int chatType, int code, Exception e);

        void onTaskSuccess(final String threadType, final long msgId, final int chatType, String s);
    }

    /**
     * With a limit of 1, uploads run strictly one after another; each call of startNextTask starts
     * at most one task whatever the limit.
     */
    private int maxConcurrent = 1;
    private int runningCount = 0;
    private LinkedList<FileUploader> taskQueue = new LinkedList<>();
    /**
     * Keyed by the threadType given to addListener, so a second listener with the same key
     * replaces the first; every callback notifies all entries.
     */
    private HashMap<String,UploadListener> listeners = new HashMap<>();

    /**
     * The free-slot check, the removal of the head and the increment of runningCount sit in one
     * locked block, so two callers cannot both take the last slot. The lock is reentrant, so
     * calling this from inside the class's own synchronized blocks does not deadlock.
     */
    private void startNextTask()
    {
        if (taskQueue != null && taskQueue.size() > 0)
        {
            FileUploader task = null;
            synchronized (this)
            {
                if ( runningCount < maxConcurrent )
                {
                    task = taskQueue.removeFirst();
                    logTask(task.getResponse(),"开启任务 : "+task.getResponse() + "   任务数 " + taskQueue.size());
                    if ( task != null )
                    {
                        task.start();
                        ++runningCount;
                    }
                }

            }
        }
    }

    /**
     * With a free slot the new task starts at once; otherwise it waits behind earlier tasks until
     * one of them ends.
     */
    public void addTask(String flag,
                        String url,
                        String filePath,
                        File file,
                        Map<String,String> params,
                        boolean forThreadPool)
    {
        FileUploader task = new FileUploader(flag, url, filePath, file, forThreadPool, params, this);
        List<FileUploader> queue = Collections.synchronizedList(taskQueue);
        synchronized (this) { queue.add(task); }

        logTask(flag, "Add Task : " + taskQueue.size());
        startNextTask();
    }

    public void addListener(String threadType, UploadListener listener)
    {
        if (listeners != null)
        {
            Map<String,UploadListener> map = Collections.synchronizedMap(listeners);
            synchronized (this) { map.put(threadType, listener); }
        }
        AppLog.debug(TAG, "Add Listener : " + listeners.size());
    }

    public void removeListener(String threadType)
    {
        if (listeners != null && listeners.containsKey(threadType))
        {
            Map<String,UploadListener> map = Collections.synchronizedMap(listeners);
            synchronized (this) { map.remove(threadType); }
        }
        AppLog.debug(TAG, "Remove Listener : " + listeners.size());
    }

    public boolean isReleased()
    {
        return listeners == null;
    }

    /**
     * Logs under TAG plus the part of threadType before the first comma, e.g. "file,42,1" logs
     * under TAG_file.
     */
    private void logTask(final String threadType, String log)
    {
        String[] items = threadType.split(",");
        AppLog.debug(TAG+"_"+items[0], log);
    }

    /**
     * Marks the message failed with progress 0 and saves it, then tells every listener through
     * onTaskError. threadType needs at least three comma-separated fields with numeric second and
     * third parts, or the parsing throws.
     */
    @Override
    public void onError(String threadType, int responseCode, Exception e)
    {
        if ( TextUtils.isEmpty(threadType) )
            return;
        logTask(threadType, "上传失败 : " + threadType + "    " + e.toString() + "   " + e.getMessage() + "    TaskIndex " + runningCount + "   " + (listeners == null) + "  " + responseCode);
        String[] items = threadType.split(",");
        String type = items[0];
        long msgId = Long.parseLong(items[1]);
        int chatType = Integer.parseInt(items[2]);
        ChatInfo message = ChatMessageManager.peekInstance().findMessage(chatType, msgId);
        if ( message != null )
        {
            message.uploadState = ChatInfo.UPLOAD_FAITURE;
            message.progress = 0;
            ChatMessageManager.peekInstance().updateMessage(message);
        }
        if ( !isReleased() )
        {
            synchronized (this)
            {

                for (Map.Entry<String, UploadListener> entry : listeners.entrySet()) {
                    UploadListener listener = entry.getValue();
                    listener.onTaskError(type, msgId, chatType, responseCode, e);
                }
            }
        }

        // The > 0 guard keeps an extra callback from driving the count negative.
        synchronized (this) { if (runningCount > 0){ --runningCount; startNextTask(); } }
    }

    /**
     * Only reports progress; it frees no slot and does not save the message.
     */
    @Override
    public void onProgress(String threadType, long currentLen, long totalSize)
    {
        if (TextUtils.isEmpty(threadType))
            return;
        if (!isReleased())
        {
            String[] items = threadType.split(",");
            String type = items[0];
            long msgId = Long.parseLong(items[1]);
            int chatType = Integer.parseInt(items[2]);
            synchronized (this)
            {
                for (Map.Entry<String, UploadListener> entry : listeners.entrySet())
                {
                    UploadListener listener = entry.getValue();
                    // Computed in float: 512 of 1024 bytes gives 50. With a totalSize of zero the
                    // division yields Infinity or NaN, which the int cast turns into
                    // Integer.MAX_VALUE (then capped to 99) or 0.
                    int value = (int)(currentLen / (totalSize * 1.0f) * 100);
                    ChatInfo message = ChatMessageManager.peekInstance().findMessage(chatType, msgId);
                    if ( message != null )
                    {
                        // Progress stays at 99 even with every byte sent; only a successful reply
                        // in onResult sets 100.
                        if ( value >= 100 )
                        {
                            value = 99;// 最高显示到99%
                        }
                        message.progress = value;
                        listener.onTaskProgress(type, msgId, chatType, value, currentLen, totalSize);
                    }
                }
            }
        }
    }

    /**
     * Forwards to each listener's onTaskStart with the parsed type, id and chat type; it changes
     * no message state and frees no slot.
     */
    @Override
    public void onSuccess(String threadType)
    {
        if ( isReleased() )
            return;
        if (TextUtils.isEmpty(threadType))
            return;
        synchronized (this)
        {
            String[] items = threadType.split(",");
            for (Map.Entry<String, UploadListener> entry : listeners.entrySet())
            {
                UploadListener listener = entry.getValue();
                listener.onTaskStart(items[0], Long.parseLong(items[1]), Integer.parseInt(items[2]));
            }
        }
    }

    /**
     * The JSON reply's code decides the outcome. Listeners get onTaskSuccess with the raw reply on
     * both success and error codes, while any exception marks the message failed and reports
     * onTaskError with code -1.
     */
    @Override
    public void onResult(String threadType, String data)
    {
        if (TextUtils.isEmpty(threadType))
            return;
        logTask(threadType,"上传成功 : " + threadType + "    " + data + "    任务数:" + taskQueue.size() + "  " + (listeners == null));
        String[] items = threadType.split(",");
        String type = items[0];
        long msgId = Long.parseLong(items[1]);
        int chatType = Integer.parseInt(items[2]);
        try
        {
            JSONObject jo = new JSONObject(data);
            int code = jo.optInt("code", -1);
            String url = null;
            ChatInfo message = ChatMessageManager.peekInstance().findMessage(chatType, msgId);
            // This early return skips the release at the end of the method, so the slot is freed
            // here.
            if ( message == null )
            {
                synchronized (this) { if (runningCount > 0){ --runningCount; startNextTask(); } }
                return;
            }
            if ( ErrorMessages.isSuccess(code) )
            {
                // The data field is read as a string and parsed again, which works for a nested
                // object or a JSON string. A missing url gives an empty string, so the message is
                // saved complete but no text is sent.
                JSONObject datas = new JSONObject(jo.optString("data"));
                url = datas.optString("url");
                message.url = url;
                message.progress = 100;// 上传成功最高100%
                message.uploadState = ChatInfo.UPLOAD_COMPELETE;
                ChatMessageManager.peekInstance().updateMessage(message);
                if (!TextUtils.isEmpty(url))
                    ChatMessageManager.peekInstance().sendMessageWithText(message, url);
            }
            else
            {
                message.progress = 0;
                message.url = null;
                message.uploadState = ChatInfo.UPLOAD_FAITURE;
                ChatMessageManager.peekInstance().updateMessage(message);
                ErrorMessages.showError(code);
            }

            if (!isReleased())
            {
                synchronized (this)
                {
                    for (Map.Entry<String, UploadListener> entry : listeners.entrySet()) {
                        UploadListener listener = entry.getValue();
                        listener.onTaskSuccess(type, msgId, chatType, data);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ChatInfo message = ChatMessageManager.peekInstance().findMessage(chatType, msgId);
            // A message already saved as complete keeps that state if a later step, such as
            // sending the text or a listener, throws.
            if ( message != null && message.uploadState != ChatInfo.UPLOAD_COMPELETE )
            {
                message.uploadState = ChatInfo.UPLOAD_FAITURE;
                message.progress = 0;
                ChatMessageManager.peekInstance().updateMessage(message);
            }
            if (!isReleased())
            {
                synchronized (this)
                {
                    for (Map.Entry<String, UploadListener> entry : listeners.entrySet()) {
                        UploadListener listener = entry.getValue();
                        listener.onTaskError(type, msgId, chatType, -1, e);
                    }
                }
            }
        }
        // Reached after both the normal and the exception path.
        synchronized (this) { if (runningCount > 0){ --runningCount; startNextTask(); } }
    }
}
