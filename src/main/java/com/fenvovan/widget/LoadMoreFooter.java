/*
 * A footer for a paged list that shows loading, retry, click-to-load and no-more states. bindView
 * adds the footer layout through the host, keeps its text and progress views and the retry
 * listener, and leaves the footer hidden. Each show method makes it visible again. While disabled
 * is true, the loading, error and click-to-load calls do nothing, but showNoMore still runs. Every
 * other method uses views stored by bindView, so bindView must run first.
 */
package com.fenvovan.widget;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.component.ultraptr.mvc.LoadViewFactory;

public class LoadMoreFooter implements LoadViewFactory.LoadMoreHandler {
  protected View rootView;
  protected TextView textView;
  protected ProgressBar progressBar;
  protected View.OnClickListener retryClickListener;

  private Context context;
  private boolean showEndText;
  private boolean disabled = false;

  public LoadMoreFooter() {
  }

  /**
   * With showEndText true, showNoMore shows the end message; otherwise it hides the text.
   */
  public LoadMoreFooter(boolean showEndText) {
    this.showEndText = showEndText;
  }

  @Override
  public void bindView(LoadViewFactory.LoadMoreHost host, View.OnClickListener clickListener) {
    View view = host.addFooter(getLayoutId());
    textView = (TextView) view.findViewById(R.id.text);
    progressBar = (ProgressBar) view.findViewById(R.id.progress);
    this.rootView = view;
    context = AppApplication.getInstance().getApplicationContext();
    retryClickListener = clickListener;
    showClickToLoad();
    // showClickToLoad above made the view visible, so it is hidden again until the first state
    // call.
    view.setVisibility(View.GONE);
  }

  public int getLayoutId() {
    return R.layout.simple_nomore_foot;
  }

  public void ensureVisible() {
    if (this.rootView.getVisibility() != View.VISIBLE) {
      this.rootView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void showLoading() {
    if (disabled) return;

    ensureVisible();
    textView.setVisibility(View.VISIBLE);
    textView.setText(context.getString(R.string.loading_more));
    // No retry click while a load is in progress.
    textView.setOnClickListener(null);
    progressBar.setVisibility(View.VISIBLE);
  }

  @Override
  public void showError(Exception exception) {
    if (disabled) return;

    ensureVisible();
    textView.setVisibility(View.VISIBLE);
    textView.setText(context.getString(R.string.loaded_failed_click_to_retry));
    // The listener given to bindView serves as the retry action.
    textView.setOnClickListener(retryClickListener);
    progressBar.setVisibility(View.GONE);
  }

  @Override
  public void showClickToLoad() {
    if (disabled) return;

    ensureVisible();
    textView.setVisibility(View.VISIBLE);
    textView.setText(context.getString(R.string.click_load_more));
    textView.setOnClickListener(retryClickListener);
    progressBar.setVisibility(View.GONE);
  }

  @Override
  public void showNoMore() {
    if (showEndText) {
      ensureVisible();
      textView.setText(context.getString(R.string.loaded_over));
    } else {
      // Without end text, the footer root keeps its visibility; only the text and spinner are
      // hidden.
      textView.setVisibility(View.GONE);
    }
    textView.setOnClickListener(null);
    progressBar.setVisibility(View.GONE);
  }
}
