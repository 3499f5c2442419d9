/*
 * Collects a URL, headers and a request body through chained setters, then builds an OkHttp
 * Request and enqueues it through OkHttpManager. executeWithProcessor picks one body source and
 * chooses the builder method by RequestType. Its result reaches the caller's RequestCallback
 * through JsonRequestCallback, while getAsync goes through DataRequestCallback instead. Both paths
 * report failures through notifyNetworkError and notifyJsonError, so one BaseRequest owns the
 * error codes and messages. Setters must run before execute, because the body is only built there.
 */
package com.base.okhttp;

import android.net.Uri;
import android.text.TextUtils;

import com.base.App;
import com.base.util.GSONUtil;

import com.fenvovan.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.fenvovan.im.utils.ProgressListener;
import com.fenvovan.util.FileUploader;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.FormBody;

public class BaseRequest {
    
    public enum RequestType {
        post, put, delete
    }
    
    private String url;
    private Map<String, String> headers;
    private MultipartBody.Builder formBuilder;
    private FormBody.Builder multipartBuilder;
    private RequestBody body;
    private RequestType requestType = RequestType.post;

    private Map<String, Object> jsonParams;
    private static final MediaType JSON_TYPE=MediaType.parse("application/json; charset=utf-8");

    public BaseRequest setRequestType(RequestType requestType){
        this.requestType = requestType;
        return this;
    }
    
    public BaseRequest setUrl(String url){
        this.url = url;
        return this;
    }
    
    public BaseRequest addFile(String key, File value){
        return addFileWithType(key, value, "application/octet-stream");
    }

    public BaseRequest addFileWithType(String key, File value, String mediaType){
        initFormBuilder();
        // The file name is URI-encoded before it becomes the part's file name, so spaces or
        // non-ASCII characters travel as percent escapes. Each call appends another part to the
        // same form.
        formBuilder.addFormDataPart(key, Uri.encode(value.getName()), RequestBody.create(MediaType.parse(mediaType), value));
        return this;
    }
    
    public BaseRequest addHeader(String name, String value){
        // Created lazily. Adding the same name twice keeps only the last value, because a HashMap
        // backs it.
        if(headers == null) headers = new HashMap<>();
        headers.put(name, value);
        return this;
    }
    
    private void initFormBuilder(){
        if(formBuilder== null) formBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
    }

    public Call execute(final BaseRequest.RequestCallback requestCallback){
        return executeWithProcessor(requestCallback, null);
    }

    public Call executeWithProcessor(final BaseRequest.RequestCallback requestCallback,
                                           ProgressListener processor){
        // Fails fast on a null or empty URL before any builder work is done.
        if(TextUtils.isEmpty(url)) throw new RuntimeException("request url is null");
        RequestBody requestBody = null;
        // Only one body source is used, checked in this order. For example, a request with both a
        // file and jsonParams sends only the form.
        if(multipartBuilder != null){
            requestBody = multipartBuilder.build();
        } else if(formBuilder != null){ // form model
            requestBody = formBuilder.build();
        } else if(jsonParams != null){  // json model
            requestBody = RequestBody.create(JSON_TYPE, GSONUtil.toJsonGeneric(jsonParams));
        } else if(body != null){ // custom model
            requestBody = body;
        }

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        if(headers != null) requestBuilder.headers(Headers.of(headers));
        if (processor == null) {
            if(requestBody != null) {
                if (requestType == RequestType.put) {
                    requestBuilder.put(requestBody);
                } else if (requestType == RequestType.delete) {
                    requestBuilder.delete(requestBody);
                }else{
                    requestBuilder.post(requestBody);
                }
            } else {
                if (requestType == RequestType.delete) {
                    requestBuilder.delete();
                } else if (requestType == RequestType.put) {
                    requestBuilder.put(RequestBody.create(JSON_TYPE, GSONUtil.toJsonGeneric("")));
                } else if (requestType == RequestType.post){
                    requestBuilder.post(RequestBody.create(JSON_TYPE, GSONUtil.toJsonGeneric("")));
                }
            }
        } else {
            // With a progress listener the request type is not consulted, and the wrapped body
            // always goes to post.
            requestBuilder.post(FileUploader.RequestBodyWrapper.wrap(requestBody, processor));
        }
        return enqueue(requestBuilder.build(), requestCallback);
    }

    /**
     * Ignores the stored URL and body and sends only the headers. parseJson decides whether the
     * caller gets the whole response text or only its data or list field.
     */
    public void getAsync(String url, boolean parseJson, RequestCallback callback) {
        OkHttpManager.enqueue(buildRequestForUrl(url), new DataRequestCallback(this, callback, parseJson));
    }
    
    private Call enqueue(Request request, BaseRequest.RequestCallback requestCallback){
        return OkHttpManager.enqueue(request, new JsonRequestCallback(this, requestCallback));
    }

    public Request buildRequest() {
        return buildRequestForUrl(url);
    }

    /**
     * Uses only the headers and the given URL, never a body, so the stored request type plays no
     * part.
     */
    public Request buildRequestForUrl(String url) {
        Request.Builder builder = new Request.Builder();
        if(headers != null) {
            builder.headers(Headers.of(headers));
        }
        return builder.url(url).build();
    }
    
    /**
     * Fixed code -100000 with a localized message, shared by both callback paths for failed calls
     * and for responses reported unsuccessful.
     */
    final void notifyNetworkError(final BaseRequest.RequestCallback callback) {
        callback.onError(-100000,
                App.getInstance().getString(R.string.public_network_error));
    }
    
    /**
     * Code -100001 is used when the text cannot be parsed as JSON or lacks an integer code field.
     */
    final void notifyJsonError(final BaseRequest.RequestCallback callback) {
        callback.onError(-100001,
                App.getInstance().getString(R.string.public_json_error));
    }

    public static interface RequestCallback {
        void onSuccess(String json);
        void onError(int errrorCode, String error);
    }
    
    public static class DefaultRequestCallback implements RequestCallback{

        @Override
        public void onSuccess(String json) {

        }

        @Override
        public void onError(int e, String error) {

        }
        
        /**
         * Lets a subclass report a parse failure with the same code and message as
         * BaseRequest.notifyJsonError, without holding a request.
         */
        protected void notifyJsonError() {
            onError(-100001, App.getInstance().getString(R.string.public_json_error));
        }
    }
}
