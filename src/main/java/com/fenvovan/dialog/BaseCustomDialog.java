/*
 * Base dialog fragment that subclasses configure through protected hooks and setters before the
 * dialog starts. onCreate caches the display metrics and chooses a theme from getThemeType.
 * onStart pushes the stored size, gravity and animation into the window, because the window exists
 * only then. onCreateDialog attaches a BaseDialogShowListener to every dialog, and dismissals are
 * forwarded to an optional listener. Both show methods catch and print any exception instead of
 * throwing.
 */
package com.fenvovan.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenvovan.R;

public class BaseCustomDialog extends DialogFragment {
	/**
	 * Null until onCreate, so dpToPx may only be used from onCreate onward.
	 */
	private DisplayMetrics displayMetrics;
    private DialogInterface.OnDismissListener dismissListener;
	private boolean animationEnabled = true;
    private int width;
    private int height;
	private int gravity = Gravity.CENTER;
    private int animationStyle = R.style.VerSlideAnimation;
    private int dialogStyle = STYLE_NO_TITLE;

	/**
	 * Returns without change when there is no dialog or window yet.
	 */
	private void applyWindowParams() {
        Dialog dialog = getDialog();
        if (dialog == null)
            return;
        Window window = dialog.getWindow();
        if (window == null)
            return;
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        lp.height = height;
        lp.gravity = gravity;
        // disableAnimation must be called before onStart to stop the window animation from being
        // applied.
        if (animationEnabled) {
			window.setWindowAnimations(animationStyle);
		}
        window.setAttributes(lp);
	}

	protected DisplayMetrics getDisplayMetrics() {
		return displayMetrics;
	}

    protected void setSize(int w, int h) {
		width = w;
		height = h;
	}

    /**
     * The return type is inferred from the call site, and getView is null before onCreateView.
     */
    protected <T extends View> T findView(int id) {
        return getView().findViewById(id);
    }

    protected int getStyleType() {
        return STYLE_NO_TITLE;
    }

    // 1 selects DialogStyle, 2 selects DialogStyle_Transparent, anything else keeps the default
    protected int getThemeType() {
        return 1;
    }

    //start life-cycle
    @Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		displayMetrics = getResources().getDisplayMetrics();
        int themeType = getThemeType();
        int styleRes = 0;
        // For example, theme type 2 selects the transparent style. Any value other than 1 or 2
        // leaves styleRes at 0, so setStyle is skipped and getStyleType is never used.
        switch (themeType) {
            case 1:
                styleRes = R.style.DialogStyle;
                break;
            case 2:
                styleRes = R.style.DialogStyle_Transparent;
                break;
        }
        if (styleRes > 0) {
            setStyle(getStyleType(), styleRes);
        }
	}

    /**
     * The window exists once the dialog starts, so the size, gravity and animation set in onCreate
     * are applied here.
     */
    @Override
    public void onStart() {
        super.onStart();
        applyWindowParams();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = super.onCreateDialog(savedInstanceState);
        // The listener receives this fragment.
        dlg.setOnShowListener(new BaseDialogShowListener(BaseCustomDialog.this));
        return dlg;
    }

    /**
     * Called once the dialog window is shown; subclasses start work that needs the shown window.
     */
    protected void businessAfterShow() {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base dismissal runs first, then the optional listener gets the same dialog.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    protected int dpToPx(int dpVal) {
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 5dp gives 7.5
        // + 0.5 = 8 px, and 3dp gives 5 px.
        return (int) (getDisplayMetrics().density * dpVal + 0.5f);
    }

    protected void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A failure is only printed, so callers cannot tell whether the dialog was shown;
        // showSafely reports this through its return value.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void disableAnimation() {
        animationEnabled = false;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    public boolean showSafely(FragmentManager manager) {
        try {
            // Shows with a null tag.
            super.show(manager, null);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
