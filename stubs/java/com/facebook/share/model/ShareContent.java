// Stand-in for the Facebook SDK's ShareContent: what a ShareDialog would post.
package com.facebook.share.model;

public abstract class ShareContent {
}
