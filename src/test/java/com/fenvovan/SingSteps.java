package com.fenvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenvovan.activity.LocalSongNewActivity;
import com.fenvovan.activity.MainActivity;
import com.fenvovan.activity.SingSongActivity;
import com.fenvovan.activity.SongCommitActivity;
import com.fenvovan.activity.SongEditActivity;
import com.fenvovan.api.SongDownloader;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.fragments.ChorusDialogFragment;

import org.robolectric.RuntimeEnvironment;

/** A user's steps through the singing jobs (J25-J29), from the main screen; the phone is {@link Phone}'s. */
public final class SingSteps {

    private SingSteps() {
    }

    /**
     * Songs tab, Hottest, Sing on the first song (it downloads), Sing again: the sing-mode dialog, where
     * the user taps mode (R.id.alone_sing_layout for solo …). Returns the screen that mode starts.
     */
    public static <T extends Activity> T singFirstHottest(MainActivity main, int mode) {
        Activity hot = JobRun.fromTab(main, R.id.radio_song, R.id.btn_hot_song);
        JobRun.waitFor(() -> hot.findViewById(R.id.list) != null
                && ((RecyclerView) hot.findViewById(R.id.list)).getChildCount() > 0);
        RecyclerView list = hot.findViewById(R.id.list);
        View sing = list.getChildAt(0).findViewById(R.id.btn_play);
        sing.performClick();
        JobRun.idle(200);
        if (modes(hot) == null) {   // it was downloading
            JobRun.waitFor(() -> SongDownloader.getInstance().getActiveSongs().size() == 0);
            JobRun.idle(100);
            sing.performClick();
            JobRun.idle(200);
        }
        ChorusDialogFragment modes = modes(hot);
        assertNotNull("the sing-mode dialog", modes);
        modes.getDialog().findViewById(mode).performClick();
        JobRun.idle(200);
        return JobRun.next(hot);
    }

    private static ChorusDialogFragment modes(Activity hot) {
        return (ChorusDialogFragment) ((FragmentActivity) hot).getSupportFragmentManager()
                .findFragmentByTag("ChorusDialogFragment");
    }

    /**
     * A take of the lyric cut: the sing-mode dialog's lyric cut, its lower handle dragged onto lastLine (shown
     * chosen, the line next after it, if any, not), seconds of singing, Done; the score closed and Save on the
     * edit screen: the local recordings.
     */
    public static LocalSongNewActivity saveLyricCut(MainActivity main, int seconds, String lastLine, String next) {
        Activity cut = singFirstHottest(main, R.id.mv_sing_frag_layout);
        View screen = cut.getWindow().getDecorView();
        drag(cut, cut.findViewById(R.id.fl_right), JobRun.viewWithText(screen, lastLine));
        JobRun.png(cut, "J25-lyric-cut");
        assertEquals(lastLine + " chosen", cut.getResources().getColor(R.color.defined_a91932),
                ((TextView) JobRun.viewWithText(screen, lastLine)).getCurrentTextColor());
        if (next != null) {
            assertEquals(next + " not chosen", Color.WHITE, ((TextView) JobRun.viewWithText(screen, next)).getCurrentTextColor());
        }
        cut.findViewById(R.id.start_record).performClick();
        JobRun.idle(200);
        SingSongActivity sing = JobRun.next(cut);
        singFor(sing, seconds);
        return save(finish(sing));
    }

    /** The score closed and Save on the edit screen: the local recordings. */
    public static LocalSongNewActivity save(SongEditActivity edit) {
        JobRun.waitFor(() -> edit.findViewById(R.id.ll_score_tips).isShown());
        JobRun.tap(edit, "Close");
        edit.findViewById(R.id.btn_over).performClick();
        return awaitNext(edit);
    }

    /** Publish (the given button) on a local recording, Publish on the page that opens (its PNG) and its confirmation:
     *  back on the list. */
    public static SongCommitActivity publish(LocalSongNewActivity local, View publish, String png) {
        publish.performClick();
        return submit(local, JobRun.next(local), png);
    }

    /** Publish pressed on the publish page opened from local, the upload confirmed. */
    public static SongCommitActivity submit(LocalSongNewActivity local, SongCommitActivity commit, String png) {
        commit.findViewById(R.id.action_right).performClick();
        JobRun.waitFor(() -> commit.getSupportFragmentManager().findFragmentByTag("update") != null);
        JobRun.png(commit, png);
        confirm(commit);
        shadowOf(local).receiveResult(shadowOf(local).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        return commit;
    }

    /** A finger on the handle's middle, moved down and slowing onto the middle of line, and lifted there. */
    private static void drag(Activity activity, View handle, View line) {
        int[] from = new int[2];
        int[] to = new int[2];
        handle.getLocationInWindow(from);
        line.getLocationInWindow(to);
        float x = from[0] + handle.getWidth() / 2f;
        float y = from[1] + handle.getHeight() / 2f;
        float end = to[1] + line.getHeight() / 2f;
        View screen = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        while (y < end) {
            y = Math.min(end, y + Math.max(1, Math.min(24, (end - y) / 2)));
            JobRun.idle(20);
            screen.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        JobRun.idle(100);
    }

    /** Waits, the screen showing, until the take has run for seconds, as shown by the time on screen. */
    public static void singFor(SingSongActivity sing, int seconds) {
        TextView time = sing.findViewById(R.id.tv_time);
        for (int s = 1; s <= seconds; s++) {
            String shown = String.format("%02d:%02d", s / 60, s % 60);
            JobRun.waitFor(() -> {
                Phone.frame(sing);
                return time.getText().toString().compareTo(shown) >= 0;
            });
        }
    }

    /** Done, and the confirmation: the take goes to the edit screen. */
    public static SongEditActivity finish(SingSongActivity sing) {
        sing.findViewById(R.id.btn_over).performClick();
        JobRun.idle(100);
        confirm(sing);
        return awaitNext(sing);
    }

    /** Taps the confirm button of the app's open confirmation dialog. */
    public static void confirm(Activity activity) {
        AlertDialog dialog = (AlertDialog) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("update");
        assertNotNull("a confirmation dialog", dialog);
        View ok = dialog.getView().findViewById(R.id.btn_confirm);
        ok.performClick();
        JobRun.idle(100);
    }

    /** Waits until from (or the application) has started an activity, and shows it. */
    public static <T extends Activity> T awaitNext(Activity from) {
        JobRun.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return JobRun.next(from);
    }
}
