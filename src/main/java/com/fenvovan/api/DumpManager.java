/*
 * Uploads native crash dump files found in the dump directory. uploadDumps gathers every .dmp file
 * and builds one shared parameter string describing the user, the app build, the device and the
 * native library versions. It hands the files and that string to a DumpUploadTask worker thread.
 * The worker posts the files one at a time and deletes each file the server acknowledges, so the
 * rest stay on disk for a later call. When the worker ends, DumpUploadDoneCallback clears the list
 * and task fields the manager keeps.
 */
package com.fenvovan.api;

import android.os.Build;

import com.http.HttpRequest;
import com.http.UploadRequest;
import com.obtalin.audio.AudioToolbox;
import com.obtalin.im.IMProto;
import com.fenvovan.AppConfig;
import com.fenvovan.AppPaths;
import com.fenvovan.model.TokenInfo;
import com.fenvovan.net.UrlParams;
import com.utils.AppLog;
import com.utils.FileUtils;
import com.utils.WorkerThread;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DumpManager {
    private static DumpManager instance;
    DumpUploadTask uploadTask;
    ArrayList<File> dumpFiles;

    private DumpManager(){
        uploadTask = null;
        dumpFiles = null;
    }

    public static DumpManager getInstance(){
        if(instance==null){
            instance = new DumpManager();
        }
        return instance;
    }

    public void uploadDumps(){
        // A null or empty list means there is nothing to send, and the method returns without
        // starting a worker.
        dumpFiles = FileUtils.listMatching(AppPaths.getDumpDir(null), ".dmp");
        if(dumpFiles!=null && dumpFiles.size()>0) {
            TokenInfo tokenInfo = AppConfig.getInstance().tokenInfo;
            long systSec = System.currentTimeMillis();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String timeStr = sdf.format(new Date(systSec));
            // The native call fills this buffer and returns how many bytes are valid, so only that
            // prefix becomes text.
            byte[] refVer = new byte[256];
            int verLen = AudioToolbox.getVersion(refVer);
            String versionDump = "libauraj.so ver=>" + new String(refVer, 0, verLen);
            versionDump += ",libimproto.so ver=>" + IMProto.version();
            UrlParams params = new UrlParams("exception._uploadException");
            params.put("uid", AppConfig.getInstance().tokenInfo.uid);
            params.put("versionName", AppConfig.getInstance().getClientInfo().getVersionName());
            params.put("versionCode", "275011010");
            params.put("vendor", Build.MANUFACTURER);
            params.put("model", Build.MODEL);
            params.put("cpu", Build.CPU_ABI);
            params.put("logTime",timeStr);
            params.put("logContent", versionDump);
            params.put("logType", "dump");
            String uploadParams = params.build(true, true);
            uploadTask = new DumpUploadTask();
            uploadTask.setUploadArgs("http://api.karaokeapp.example/?param=", dumpFiles, uploadParams);
            uploadTask.setEndCallback(new DumpUploadDoneCallback(this));
            uploadTask.start();
            return;
        }
        return;
    }

    /**
     * Worker whose waitWhileRunning override sends each file in its own multipart request with the
     * same parameter string.
     */
    class DumpUploadTask extends WorkerThread {
        private String uploadUrl;
        private ArrayList<File> dumpFiles;
        private String uploadParams;
        public String responseBody;

        public DumpUploadTask(){
            responseBody="";
            httpRequest = null;
        }

        UploadRequest httpRequest;

        public void setUploadArgs(String url, ArrayList<File> files, String params){
            uploadUrl = url;
            dumpFiles = files;
            uploadParams = params;
            // Preset to a failure code so the field never reads as success before a server reply
            // replaces it.
            responseBody ="{\"code\":-1}";
        }

        @Override
        public void requestStop() {
            // Cancelling the request in flight first lets a blocked upload return before the base
            // stop logic runs.
            if(httpRequest!=null)
                httpRequest.cancel();
            super.requestStop();
        }

        @Override
        public void waitWhileRunning(){
            if(dumpFiles==null || dumpFiles.size()==0) return;
            int size = dumpFiles.size();
            for(int idx =0;idx<size;idx++){
                File f = dumpFiles.get(idx);
                String pathname = f.getPath();
                // A fresh request per file is stored in the field so requestStop can cancel
                // whichever upload is current.
                httpRequest = new HttpRequest();
                Map<String, String> files = new HashMap<String, String>();
                // Maps the local path to the form field name file.
                files.put(pathname, "file");
                httpRequest.upload(uploadUrl, files, uploadParams, null);
                responseBody = httpRequest.getResponse();
                AppLog.debug("DumpManager", "updated=>" + pathname);
                // the dump is deleted once the server confirms the upload
                if(responseBody!=null && responseBody.indexOf("\"code\":0")>0){
                    FileUtils.deletePath(pathname);
                }
            }
            // Clearing the field after the loop keeps a later requestStop from cancelling a
            // request that has already finished.
            httpRequest =null;
        }
    }
}
