/*
 * Swaps a parent view's content for loading, error and empty status layouts through a StatusHost,
 * and showContent restores the content. attach must run first: it stores the application context
 * and retry listener and wraps the parent. The error and empty layouts wire their button to that
 * retry listener. The empty state uses the constructor's text when it is non-empty, else a default
 * string. A subclass can take over the empty layout's text and button by returning true from
 * handleEmptyActions.
 */
package com.fenvovan.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvovan.R;
import com.fenvovan.component.ultraptr.mvc.LoadViewFactory;
import com.fenvovan.component.ultraptr.mvc.StatusHost;

public class LoadStatusView implements LoadViewFactory.StatusViewHandler {
  private String emptyText;

  protected StatusHost statusView;
  private Context context;
  private View.OnClickListener retryClickListener;

  public LoadStatusView() {
  }

  public LoadStatusView(String emptyText) {
    this.emptyText = emptyText;
  }

  @Override
  public void attach(View parent, View.OnClickListener clickListener) {
    // The application context keeps the stored context from holding on to the parent's activity.
    this.context = parent.getContext().getApplicationContext();
    this.retryClickListener = clickListener;

    statusView = new StatusHost(parent);
  }

  @Override
  public void showContent() {
    statusView.restoreView();
  }

  @Override
  public void showLoadingState() {
    View view = statusView.inflate(R.layout.cube_ptr_load_ing);
    TextView textView = (TextView) view.findViewById(R.id.textView1);
    textView.setText(context.getString(R.string.loading));
    statusView.showView(view);
  }

  @Override
  public void showErrorState(Exception exception) {
    View view = statusView.inflate(R.layout.cube_ptr_load_error);
    TextView textView = (TextView) view.findViewById(R.id.textView1);
    textView.setText(context.getString(R.string.load_failed));
    Button retryButton = (Button) view.findViewById(R.id.button1);
    retryButton.setText(context.getString(R.string.retry));
    retryButton.setOnClickListener(retryClickListener);
    statusView.showView(view);
  }

  @Override
  public void showEmptyState() {
    View view = statusView.inflate(R.layout.cube_ptr_load_empty);
    final TextView textView = (TextView) view.findViewById(R.id.textView1);
    final Button retryButton = (Button) view.findViewById(R.id.button1);
    // Returning true skips the default text and retry wiring; the view is still shown.
    boolean skipCommon = handleEmptyActions(textView, retryButton);
    if (!skipCommon) {
      if (!TextUtils.isEmpty(emptyText)) {
        textView.setText(emptyText);
      } else {
        textView.setText(context.getString(R.string.data_is_empty));
      }
      retryButton.setText(context.getString(R.string.retry));
      retryButton.setOnClickListener(retryClickListener);
    }
    statusView.showView(view);
  }

  /**
   * The base returns false, so the default empty text and retry button are used.
   */
  public boolean handleEmptyActions(TextView textView, Button retryButton) {
    return false;
  }

  @Override
  public void showLoadFailedToast(Exception exception) {
    // Shows a short toast without changing the layout, so the current view stays in place.
    Toast.makeText(context, context.getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
  }
}
