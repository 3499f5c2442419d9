/*
 * Frame that stacks a content view with loading, empty and failure views; each show method makes
 * one of them visible and hides the rest. Resource ids read from XML attributes choose custom
 * layouts for each state. When an id is absent, onFinishInflate takes the first XML child as
 * content and builds a default progress bar, empty text or failure text. The layout starts in the
 * loading state. When the user retries with the network available, the ReloadCallBack is asked to
 * reload.
 */
package com.fenvovan.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvovan.R;
import com.fenvovan.component.ultraptr.mvc.NetworkChecker;

public class LoadingLayout extends FrameLayout implements View.OnClickListener{

    /**
     * The content view; showContent is the only show method that makes it VISIBLE.
     */
    private View targetView;
    private View loadingView;
    private View emptyView;
    private View failureView;
    private String emptyTipMessage;
    private String faitureTipMessage;
    /**
     * Toast text shown by retryLoad when the network check fails; it can be replaced with
     * setFaitureToast.
     */
    private String faitureToast = "網路異常";
    private ReloadCallBack reloadCallBack;

    /**
     * Layout resource ids read from attributes; 0 means not set, and only values above 0 are
     * inflated.
     */
    private int loadingViewId;
    private int emptyViewId;
    private int failureViewId;
    private int retryButtonId;
    private int targetViewId;

    /**
     * Minimum gap in milliseconds between two no-network toasts.
     */
    private final int retryIntervalMs = 1000;
    /**
     * readAttributes sets this to the construction time, so a retry within the first second after
     * inflation shows no toast.
     */
    private long lastToastTime = 0;
    private long currentTime = 0;

    public LoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public LoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context,attrs);
    }

    /**
     * Reads the five ids by index from the LoadingLayout styleable, then recycles the TypedArray
     * as obtainStyledAttributes requires.
     */
    private void readAttributes(Context context,AttributeSet attrs){
        lastToastTime = System.currentTimeMillis();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingLayout);
        loadingViewId = typedArray.getResourceId(3,0);
        emptyViewId = typedArray.getResourceId(0,0);
        failureViewId = typedArray.getResourceId(1,0);

        retryButtonId = typedArray.getResourceId(2,0);
        targetViewId = typedArray.getResourceId(4,0);

        typedArray.recycle();
    }

    /**
     * With isUseOwner true the view is inflated with no root, so the layout_* attributes of its
     * XML root are dropped. With false, this layout is used to build FrameLayout params but the
     * view is not attached, so the caller must call addView.
     */
    protected View inflateView(int viewId,boolean isUseOwner){
        View view;
        if(isUseOwner){
            view = LayoutInflater.from(getContext()).inflate(viewId,null);
        }else{
            view = LayoutInflater.from(getContext()).inflate(viewId,this,false);
        }
        return view;
    }

    protected void showToast(String message){
        Toast.makeText(this.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Default empty view: a centered 14sp black TextView showing getEmptyTipMessage.
     */
    protected View createEmptyView(){
        TextView tip = new TextView(getContext());
        tip.setTextColor(Color.BLACK);
        tip.setGravity(Gravity.CENTER);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        String emptyTipMessage = getEmptyTipMessage();
        if(!TextUtils.isEmpty(emptyTipMessage)){
            tip.setText(emptyTipMessage);
        }
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if(params instanceof FrameLayout.LayoutParams){
            ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
        }
        tip.setLayoutParams(params);
        return tip;
    }

    /**
     * Falls back to a built-in message when no text was set or the text set is empty.
     */
    protected String getEmptyTipMessage(){
        String message = TextUtils.isEmpty(emptyTipMessage) ?
                "沒有任何數據" : emptyTipMessage ;
        return message;
    }

    /**
     * Like createEmptyView, but a click on the text goes to a LoadingRetryClickListener built with
     * this layout.
     */
    protected View createFailureView(){
        TextView tip = new TextView(getContext());
        tip.setTextColor(Color.BLACK);
        tip.setGravity(Gravity.CENTER);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        String faitureTipMessage = getFaitureTipMessage();
        if(!TextUtils.isEmpty(faitureTipMessage)){
            tip.setText(faitureTipMessage);
        }
        ViewGroup.LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
        }
        tip.setLayoutParams(layoutParams);
        tip.setOnClickListener(new LoadingRetryClickListener(this));
        return tip;
    }

    protected String getFaitureTipMessage(){
        String message = TextUtils.isEmpty(faitureTipMessage) ?
                "點擊重試" : faitureTipMessage;
        return message;
    }

    /**
     * Default loading view: a centered ProgressBar in its default style.
     */
    protected View createLoadingView(){
        ProgressBar progressBar = new ProgressBar(getContext());
        ViewGroup.LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (layoutParams instanceof LayoutParams) {
            ((LayoutParams) layoutParams).gravity = Gravity.CENTER;
        }
        progressBar.setLayoutParams(layoutParams);
        return progressBar;
    }



    /**
     * Worked example: with no network, a retry 1500 ms after the last toast shows the toast and
     * resets the timer, while a retry 400 ms after it shows nothing. With network, the loading
     * view is shown before onReload runs, and retrying with no registered callback throws.
     */
    protected void retryLoad(){
        Context context = this.getContext();
        if(!NetworkChecker.isNetworkAvailable(context)){
            currentTime = System.currentTimeMillis();
            if(currentTime - lastToastTime > retryIntervalMs){
                showToast(faitureToast);
                lastToastTime = currentTime;
            }
        }else{
            if(reloadCallBack != null){
                showLoading();
                reloadCallBack.onReload();
            }else{
                throw new RuntimeException("You must be set setOnReloadCallBack");
            }
        }
    }

    public View getFailureView() {
        return failureView;
    }

    public View getLoadingView() {
        return loadingView;
    }

    /**
     * Each setter removes the previous view of that state from the frame before adding the new
     * one, so repeated calls do not stack views. The new view is added on top, and its visibility
     * is not changed until the next show call.
     */
    public void setFailureView(View failureView) {
        if(this.failureView != null){
            this.removeView(this.failureView);
        }
        this.failureView = failureView;
        this.addView(failureView);
    }

    public void setLoadingView(View loadingView) {
        if(this.loadingView != null){
            this.removeView(this.loadingView);
        }
        this.loadingView = loadingView;
        this.addView(loadingView);
    }

    public void setOnReloadCallBack(ReloadCallBack reloadCallBack) {
        this.reloadCallBack = reloadCallBack;
    }

    public View getTatgetView() {
        return targetView;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setEmptyView(View emptyView) {
        if(this.emptyView != null){
            this.removeView(this.emptyView);
        }
        this.emptyView = emptyView;
        this.addView(emptyView);
    }


    public void setEmptyTipMessage(String emptyTipMessage) {
        this.emptyTipMessage = emptyTipMessage;
    }

    public void setFaitureTipMessage(String faitureTipMessage) {
        this.faitureTipMessage = faitureTipMessage;
    }

    public void setFaitureToast(String faitureToast) {
        this.faitureToast = faitureToast;
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * This constructor reads no attributes, so every id stays 0 and lastToastTime stays 0. The
     * view passed here is only stored in the field, not added as a child by this constructor.
     */
    public LoadingLayout(Context context,View targetView) {
        super(context);
        this.targetView = targetView;
    }

    /**
     * The show methods hide the other three views with INVISIBLE, which keeps them in the layout.
     * This one, and showContent and showFailure, skip any view that is null.
     */
    public void showEmpty(){
        if(targetView != null){
            targetView.setVisibility(INVISIBLE);
        }
        if(loadingView != null){
            loadingView.setVisibility(INVISIBLE);
        }

        if(emptyView != null){
            emptyView.setVisibility(VISIBLE);
        }
        if(failureView != null){
            failureView.setVisibility(INVISIBLE);
        }
    }

    public void showContent(){
        if(targetView != null){
            targetView.setVisibility(VISIBLE);
        }
        if(loadingView != null){
            loadingView.setVisibility(INVISIBLE);
        }

        if(emptyView != null){
            emptyView.setVisibility(INVISIBLE);
        }
        if(failureView != null){
            failureView.setVisibility(INVISIBLE);
        }
    }

    /**
     * This one has no null checks, so all four views must exist; onFinishInflate sets them before
     * calling it.
     */
    public void showLoading(){

        loadingView.setVisibility(VISIBLE);
        targetView.setVisibility(INVISIBLE);
        emptyView.setVisibility(INVISIBLE);
        failureView.setVisibility(INVISIBLE);
    }


    public void showFailure(){
        if(targetView != null){
            targetView.setVisibility(INVISIBLE);
        }
        if(loadingView != null){
            loadingView.setVisibility(INVISIBLE);
        }

        if(emptyView != null){
            emptyView.setVisibility(INVISIBLE);
        }
        if(failureView != null){
            failureView.setVisibility(VISIBLE);
        }
    }

    /**
     * Builds the state views once the XML children are inflated. Children are added in the order
     * content, loading, empty, failure, so later ones draw on top in the frame.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if(targetViewId > 0){
            targetView = inflateView(targetViewId,false);
        }
        // Without a target id, the first XML child becomes the content view and is already
        // attached; an inflated target is added here instead. Having no content at all throws.
        if(targetView == null){
            if(getChildCount() > 0){
                targetView = getChildAt(0);
            }else{
                throw new RuntimeException("targetView must be not null !");
            }
        }else{
            addView(targetView);
        }

        if(loadingViewId > 0){
            loadingView = inflateView(loadingViewId,false);
        }
        if(loadingView == null){
            loadingView = createLoadingView();
        }
        addView(loadingView);

        if(emptyViewId > 0){
            emptyView = inflateView(emptyViewId,false);
        }
        if(emptyView == null){
            emptyView = createEmptyView();
        }
        addView(emptyView);

        if(failureViewId > 0){
            failureView = inflateView(failureViewId,false);
        }

        if(failureView == null){
            failureView = createFailureView();
            addView(failureView);
        }else{
            // For a custom failure layout, the view with the retry id gets this layout's onClick;
            // the default failure view already has its own listener from createFailureView.
            if(retryButtonId > 0){
                failureView.findViewById(retryButtonId).setOnClickListener(this);
            }
            addView(failureView);
        }
        // Leaves the layout in the loading state after inflation.
        showLoading();

    }

    public interface ReloadCallBack {
        void onReload();
    }
}
