/*
 * Shows the app version and a dump of recent system log output. initContent fills the header and
 * calls checkUserState, which opens a non-cancelable progress dialog, starts LogLoadTask, and
 * posts a CrashTaskCancelRunnable holding that task to run 3 seconds later. LogLoadTask runs
 * logcat in a child process off the main thread and reads its whole output into logText. Then, on
 * the main thread, it puts the text into tv_about and dismisses the dialog.
 */
package com.fenvovan.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.fenvovan.R;
import com.utils.AppLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class CrashActivity extends BaseActivity {
    ProgressDialog progressDialog = null;

    /**
     * Returns the installed versionName, or the literal V1.0 when the package lookup throws.
     */
    private String getAppVersion() {
        PackageInfo info;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "V1.0";
        }

    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_crash);
        findTextView(R.id.action_title).setText(R.string.crash_info);
        findTextView(R.id.tv_version).setText(getString(R.string.version, getAppVersion()));
        checkUserState();
    }

    public void checkUserState() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("getting log...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The task is kept in a variable so the delayed runnable can be handed it.
        AsyncTask<Void, Void, Void> logTask = new LogLoadTask(this, progressDialog).execute();

        findTextView(R.id.action_title).postDelayed(new CrashTaskCancelRunnable(this, logTask), 3000);
    }

    class LogLoadTask extends AsyncTask<Void, Void, Void> {
        Activity activity;
        ProgressDialog dialog;
        /**
         * Held so onCancelled can end the logcat child process.
         */
        Process process;

        LogLoadTask(Activity activity, ProgressDialog progressDialog) {
            this.activity = activity;
            this.dialog = progressDialog;
        }

        String logText;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                AppLog.error("crash", "doInBackground begin");
                // The logcat flags work as follows: -d dumps the buffer and exits, -t 500 limits
                // the output to the last 500 lines, and -v threadtime adds date, time and thread
                // ids to each line.
                process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-t", "500", "-v", "threadtime"});
                logText = readStream(process.getInputStream());

                AppLog.error("crash", "doInBackground end:" + logText);
            } catch (Exception e) {
                e.printStackTrace();
                // A Toast must be shown from the main thread, so the error text is posted there
                // rather than shown from the background thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }

        /**
         * AsyncTask calls this instead of onPostExecute once the task is cancelled.
         */
        @Override
        protected void onCancelled() {
            AppLog.error("crash", "onCancelled");
            process.destroy();
        }

        public String readStream(InputStream is) {
            InputStreamReader sr = null;
            try {
                sr = new InputStreamReader(is, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            BufferedReader reader = new BufferedReader(sr);
            String str = null;
            int size = 1024;
            boolean stop;
            // Reads up to 1024 chars per pass and appends them, and a read that returns 0 or -1
            // ends the loop. With 2500 chars of output the passes read 1024, 1024 and 452 chars,
            // and the next read hits end of stream.
            do {
                stop = true;
                try {
                    char[] tmp = new char[size];
                    int count = reader.read(tmp, 0, size);
                    if (count > 0) {
                        str = (str == null ? "" : str) + new String(tmp, 0, count);
                        stop = false;
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
            } while (stop == false);
            // Null when the stream produced nothing; an IOException stops the loop and returns
            // whatever was collected before it.
            return str;
        }

        @Override
        protected void onPostExecute(Void result) {
            AppLog.error("crash", "onPostExecute");
            // Views are touched only here, on the main thread.
            findTextView(R.id.tv_about).setText(logText);
            if (this.dialog != null) this.dialog.dismiss();
            this.dialog = null;
            AppLog.error("crash", "onPostExecute over");
        }
    }
}
