/*
 * Full-screen help dialog that pages through the entries of the song_help_content string array.
 * Entry 0 is an intro and the last entry is a closing page. The entries between them are topics,
 * shown as clickable spans on a list page that currentIndex -2 selects. updateContent sets the
 * text for currentIndex, then updateButtons rewires the two buttons, whose listeners change
 * currentIndex and call updateContent again; topic pages can also swap in a GIF named after their
 * index. onCreate builds the topic list and margin before onViewCreated looks up the views and
 * shows the first page.
 */
package com.fenvovan.dialog;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MotionEventCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvovan.R;

public class SongHelpDialog extends android.support.v4.app.DialogFragment implements View.OnClickListener, View.OnTouchListener {
    private ImageView logoView;
    private TextView contentText;
    private String[] contents;
    private LinearLayout buttonLayout;
    private Button firstButton, secondButton;
    private ImageView gifView;
    // -2 shows the list of all help topics
    int currentIndex;
    /**
     * Called from onDismiss and from SongHelpDismissListener when set; null means no callback.
     */
    HelpDismissListener dismissListener;
    private LinearLayout bgLayout;
    private RelativeLayout containerLayout;
    /**
     * Half the close button image's width, set in onCreate and used to inset the container and
     * offset the close button.
     */
    private int margin;
    /**
     * Filled with currentIndex to form the drawable field name of a page's GIF; for example, index
     * 3 gives song_help_3.
     */
    private String resourceKeyFormat = "song_help_%s";

    private DisplayMetrics displayMetrics;
    /**
     * Text of the topic list page, built once in onCreate with one clickable span for each middle
     * entry of contents.
     */
    private SpannableStringBuilder contentBuilder = new SpannableStringBuilder();

    public static SongHelpDialog newInstance() {
        return new SongHelpDialog();
    }

    @Override
    public void onClick(View view) {
        // Tapping the GIF view hides it and shows the text background again.
        int id = view.getId();
        switch (id) {
            case R.id.img_close:
                dismiss();
                break;
            case R.id.img_gif:
                showGif(false);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
        contents = getResources().getStringArray(R.array.song_help_content);
        int len = contents.length;
        int start = 0;
        // the first and last entries are not part of the clickable topic list
        for (int i = 0; i < len; ++i) {
            if (i <= 0 || i >= len - 1) {
                continue;
            }
            String content = contents[i];
            contentBuilder.append(content);
            contentBuilder.setSpan(new HelpLinkSpan(i),
                    start, start + content.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // No blank line follows the last topic, at index len - 2. For example, with contents
            // intro, A, BB, end, A spans 0 to 1, two newlines follow, and BB spans 3 to 5.
            if (i != len - 2) {
                contentBuilder.append("\n");
                contentBuilder.append("\n");
            }
            start = contentBuilder.length();
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the bounds are decoded, so no bitmap is kept; only the width is needed.
        BitmapFactory.decodeResource(getResources(), R.drawable.btn_song_help_close, options);
        // For example, a 48 px wide close image gives margin 24: the container is inset 24 px on
        // every side, and the close button, moved 24 px up and right, is centered on its top right
        // corner.
        margin = options.outWidth / 2;
        displayMetrics = getResources().getDisplayMetrics();
    }

    public SongHelpDialog setDismissListener(HelpDismissListener l) {
        dismissListener = l;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_song_help, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The same callback is also wired through SongHelpDismissListener, which onResume sets on
        // the dialog.
        if (dismissListener != null)
            dismissListener.onDismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stretches the window to the full display size in pixels; this and the dismiss listener
        // are applied again on every resume.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.width = displayMetrics.widthPixels;
        wlp.height = displayMetrics.heightPixels;

        getDialog().setOnDismissListener(new SongHelpDismissListener(this));
        getDialog().getWindow().setAttributes(wlp);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A press on the rl_base view dismisses the dialog, and returning true claims that
        // gesture; every other action returns false.
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                dismiss();
                return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.rl_base).setOnTouchListener(this);
        buttonLayout = (LinearLayout) view.findViewById(R.id.ll_button_layout);
        gifView = (ImageView) view.findViewById(R.id.img_gif);
        gifView.setOnClickListener(this);
        bgLayout = (LinearLayout) view.findViewById(R.id.song_help_bg);
        containerLayout = (RelativeLayout) view.findViewById(R.id.rl_container);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // The inset leaves room for the close button, which reaches margin pixels beyond the
        // container's top and right edges.
        rlp.topMargin = rlp.leftMargin = rlp.bottomMargin = rlp.rightMargin = margin;
        containerLayout.setLayoutParams(rlp);

        ImageView closeImageView = (ImageView) view.findViewById(R.id.img_close);
        closeImageView.setOnClickListener(this);

        contentText = (TextView) view.findViewById(R.id.tv_content);
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        logoView = (ImageView) view.findViewById(R.id.img_logo);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        // the close button overlaps the top right corner of the container
        closeParams.rightMargin = closeParams.topMargin = -margin;
        closeParams.addRule(RelativeLayout.ALIGN_TOP, R.id.rl_container);
        closeParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.rl_container);
        closeImageView.setLayoutParams(closeParams);
        firstButton = (Button) view.findViewById(R.id.btn_one);
        secondButton = (Button) view.findViewById(R.id.btn_two);
        // updateContent uses every view looked up above, so it must run last.
        updateContent();
    }

    /**
     * Created once and reused on every update.
     */
    View.OnClickListener goToSeeListener = new SongHelpGoToSeeListener(this);
    /**
     * Shows the current topic's GIF again; it is paired with Next once a topic's GIF has been
     * opened.
     */
    View.OnClickListener reSeeListener = new SongHelpGifListener(this);
    View.OnClickListener closeListener = new SongHelpCloseListener(this);

    /**
     * Advances one entry; from the last topic, at len - 2, this reaches the closing page, whose
     * buttons lead back to the list.
     */
    class NextIndexListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ++currentIndex;
            updateContent();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    /**
     * Sets the text for currentIndex: the span list at -2, aligned top left with the logo hidden,
     * or else the single entry, centered under the logo.
     */
    void updateContent() {
        if (currentIndex == -2) {
            logoView.setVisibility(View.GONE);
            contentText.setGravity(Gravity.LEFT | Gravity.TOP);
            contentText.setText(contentBuilder);
        } else {
            logoView.setVisibility(View.VISIBLE);
            contentText.setText(contents[currentIndex]);
            contentText.setGravity(Gravity.CENTER);
        }
        updateButtons();
    }

    private void updateButtons() {
        int firstText = 0, secondText = 0;
        View.OnClickListener firstListener = null;
        View.OnClickListener secondListener = null;
        int firstVisibility = View.VISIBLE, secondVisibility = View.VISIBLE;
        // List page: only the first button is shown, which restarts browsing at the first topic.
        if (currentIndex == -2) {
            firstVisibility = View.VISIBLE;
            secondVisibility = View.GONE;
            firstText = R.string.song_help_order_browse;
            secondText = 0;
            firstListener = new SongHelpRetryListener(this);
            secondListener = null;
            // 20 dp is converted to pixels with rounding; for example, density 2.0 gives 20 * 2 +
            // 0.5 = 40.5, truncated to 40.
            buttonLayout.setLayoutParams(createButtonLayoutParams((int) (20 * displayMetrics.density + 0.5f)));
        } else {
            buttonLayout.setLayoutParams(createButtonLayoutParams(0));
            // The intro offers the list through the first button and the first topic, via
            // NextIndexListener, through the second.
            if (currentIndex == 0) {
                firstText = R.string.song_help_select_order;
                firstListener = new SongHelpStartListener(this);
                secondText = R.string.song_help_order_browse;
                secondListener = new NextIndexListener();
            } else if (currentIndex == contents.length - 1) {
                firstText = R.string.song_help_list;
                firstListener = new SongHelpRefreshListener(this);
                secondText = R.string.song_help_close;
                secondListener = closeListener;
                // Setting -2 here, after the closing page's text is already shown, means the list
                // button's plain updateContent call brings up the topic list.
                currentIndex = -2;
            } else {
                // A middle topic shows only go-to-see; that listener later turns both buttons into
                // Next and Re-see.
                firstText = R.string.song_help_go_to_see;
                firstListener = goToSeeListener;
                secondVisibility = View.GONE;
            }
        }
        // Null listeners and 0 texts are skipped by these setters, so a hidden second button keeps
        // its previous listener and text.
        setButtonListeners(firstListener, secondListener);
        setButtonTexts(firstText, secondText);
        setButtonVisibility(firstVisibility, secondVisibility);
    }

    private LinearLayout.LayoutParams createButtonLayoutParams(int margin) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        lp.bottomMargin = margin;
        return lp;
    }

    final void setButtonVisibility(int firstVisibility, int secondVisibility) {
        firstButton.setVisibility(firstVisibility);
        secondButton.setVisibility(secondVisibility);
    }

    final void setButtonTexts(int firstText, int secondText) {
        if (firstText > 0)
            firstButton.setText(getString(firstText));
        if (secondText > 0)
            secondButton.setText(secondText);
    }

    /**
     * true loads the current page's GIF and shows it in place of the text background; false
     * reverses the swap without clearing the image.
     */
    final void showGif(boolean show) {
        if (show) {
            loadGif();
            gifView.setVisibility(View.VISIBLE);
            bgLayout.setVisibility(View.GONE);
        } else {
            gifView.setVisibility(View.GONE);
            bgLayout.setVisibility(View.VISIBLE);
        }
    }

    final void setButtonListeners(View.OnClickListener firstListener, View.OnClickListener secondListener) {
        if (firstListener != null)
            firstButton.setOnClickListener(firstListener);
        if (secondListener != null)
            secondButton.setOnClickListener(secondListener);
    }

    private void loadGif() {
        // Negative indexes, including the list state -2, load no GIF.
        if (currentIndex < 0 || currentIndex > contents.length) {
            return;
        }
        int resId = getResourceId(String.format(resourceKeyFormat, currentIndex));
        // A page with no matching drawable gets 0 from getResourceId and shows no GIF.
        if (resId > 0) {
            com.bumptech.glide.GifTypeRequest<Integer> dra = com.bumptech.glide.Glide.with(this).load(Integer.valueOf(resId)).asGif();
            // DiskCacheStrategy.SOURCE keeps the original GIF data in Glide's disk cache.
            dra.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            dra.into(gifView);
        }
    }

    // looks up a resource id by field name, 0 if there is none
    public static int getResourceId(String resName) {
        try {
            // Reads the static int field of that name on R.drawable by reflection; getInt ignores
            // its argument because the field is static, and any failure is printed and falls
            // through to 0.
            return R.drawable.class.getDeclaredField(resName).getInt(resName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public interface HelpDismissListener {
        void onDismiss();
    }

    /**
     * Span over one topic in the list: a click jumps to that topic's index in contents and redraws
     * the page; updateDrawState turns off the underline so the topics look like plain text.
     */
    private class HelpLinkSpan extends ClickableSpan {

        private int index;

        public HelpLinkSpan(int i) {
            index = i;
        }

        @Override
        public void onClick(View widget) {
            widget.invalidate();
            currentIndex = index;
            updateContent();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }
}
