/*
 * Turns vertical drags into moves of the two selection handles, mLeftView and mRightView, picked
 * by the activity's dragOffset: 1 for left, 2 for right. Handles are kept between touchStartX as
 * the top bound and touchStartY as the bottom bound. A drag past a bound scrolls the list by
 * maxLyricSeconds if it can, or pins the handle. After a move, the adapter rows under the handles
 * update currentIndex and selectedEnd, the adapter re-marks the range, and updateSelectionHint
 * runs.
 */
package com.fenvovan.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class LyricCutGestureListener extends GestureDetector.SimpleOnGestureListener {
    final LyricCut2Activity activity;

    LyricCutGestureListener(LyricCut2Activity activity) {
        this.activity = activity;
    }

    /**
     * Returning true makes the touch listener consume the down event, so the handle view keeps
     * receiving the move events that become onScroll.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // dy is the total vertical distance from the initial down, not the step since the last
        // call, and it drives every move below.
        int dy = (int) (e2.getY() - e1.getY());
        // Handle positions are read once here; later row lookups use these pre-move coordinates.
        float leftY = activity.mLeftView.getY();
        float leftX = activity.mLeftView.getX();
        float rightY = activity.mRightView.getY();
        float rightX = activity.mRightView.getX();
        View rightChild;
        float dstY;
        int pos;
        // only vertical drags move the selection handles
        if (Math.abs(distanceY) > Math.abs(distanceX)) {
            // dragOffset 1: the left handle is held.
            if (activity.dragOffset == 1) {
                dstY = leftY + dy;
                if (dy > 0) {
                    activity.showError("Touch Left 下滑 : " + dy);
                    // Moving down past the touchStartY bottom bound, with scrollVelocity kept as a
                    // gap, scrolls the list by maxLyricSeconds and re-reads the row under the
                    // right handle as selectedEnd; positions of 0 or below are ignored.
                    if (dstY + activity.scrollVelocity > activity.touchStartY) {
                        if (activity.list.canScrollVertically(1)) {
                            activity.scrollListBy(activity.maxLyricSeconds);
                            pos = activity.getPositionByView(rightX, rightY);
                            if (pos > 0) {
                                activity.selectedEnd = pos;
                            }
                            activity.showError("Touch Left 下滑 : A " + pos + "  " + activity.touchStartY);
                        } else {
                            // At the list end, both handles move together while the right one
                            // stays above touchStartY; otherwise they are pinned at touchStartY
                            // and scrollVelocity above it.
                            if (activity.mRightView.getY() + dy < activity.touchStartY) {
                                activity.offsetHandles(dy);
                                activity.showError("Touch Left 下滑 : F1");
                            } else {
                                activity.mRightView.setY(activity.touchStartY);
                                activity.mLeftView.setY(activity.touchStartY - activity.scrollVelocity);
                                activity.showError("Touch Left 下滑 : F2    " + activity.touchStartY + "   Left " + (activity.touchStartY - activity.scrollVelocity));
                            }
                        }
                    } else if (dstY + activity.scrollVelocity > rightY) {
                        // Coming within scrollVelocity of the right handle pushes both handles
                        // down together.
                        activity.offsetHandles(dy);
                        pos = activity.getPositionByView(rightX, rightY);
                        if (pos > 0) {
                            activity.selectedEnd = pos;
                        }
                        activity.showError("Touch Left 下滑 : B");
                    } else {
                        // Otherwise the left handle moves alone, unless that would close the gap
                        // to the right handle.
                        if (activity.mLeftView.getY() + dy > activity.mRightView.getY() - activity.scrollVelocity) {
                            activity.showError("Touch Left 下滑 : E");
                        } else {
                            activity.mLeftView.offsetTopAndBottom(dy);
                            activity.showError("Touch Left 下滑 : C");
                        }
                    }
                } else {
                    activity.showError("Touch Left 上滑 : " + dy);
                    // Moving up past the touchStartX top bound scrolls the list back if it can, or
                    // else pins the left handle at that bound.
                    if (dstY < activity.touchStartX) {
                        if (activity.list.canScrollVertically(-1)) {
                            activity.scrollListBy(-activity.maxLyricSeconds);
                            activity.showError("Touch Left 上滑 : A ");
                        } else {
                            activity.mLeftView.setY(activity.touchStartX);
                            activity.showError("Touch Left 上滑 : B ");
                        }
                    } else {
                        activity.mLeftView.offsetTopAndBottom(dy);
                        pos = activity.getPositionByView(rightX, rightY);
                        if (pos > 0) {
                            activity.selectedEnd = pos;
                        }
                        activity.showError("Touch Left 上滑 : C ");
                    }
                }
                // The row under the left handle becomes currentIndex and the range is re-marked;
                // only the visible rows, starting at viewportBottom for lastIndex items, are
                // refreshed. With no row found, this still happens when the list is at its top.
                pos = activity.getPositionByView(leftX, leftY);
                if (pos >= 0) {
                    activity.adapter.markRange(pos, activity.selectedEnd);
                    activity.adapter.notifyItemRangeChanged(activity.viewportBottom, activity.lastIndex);
                    activity.currentIndex = pos;
                } else if (!activity.list.canScrollVertically(-1)) {
                    activity.adapter.markRange(pos, activity.selectedEnd);
                    activity.adapter.notifyItemRangeChanged(activity.viewportBottom, activity.lastIndex);
                    activity.currentIndex = pos;
                }
                activity.showError("Touch Left " + "StartIndex : " + activity.currentIndex + "   LastIndex " + activity.selectedEnd + "  LastVisiIndex : " + activity.viewportTop + "  LastOffset : " + activity.touchStartY);
            } else if (activity.dragOffset == 2) {
                dstY = rightY + dy;
                rightChild = activity.list.findChildViewUnder(rightX, rightY);
                if (dy > 0) {
                    activity.showError("Touch Right 下滑 : " + dy);
                    // Moving down past touchStartY scrolls the list, or pins the right handle at
                    // that bound.
                    if (dstY > activity.touchStartY) {
                        if (activity.list.canScrollVertically(1)) {
                            activity.scrollListBy(activity.maxLyricSeconds);
                        } else {
                            activity.mRightView.setY(activity.touchStartY);
                        }
                    } else {
                        activity.mRightView.offsetTopAndBottom(dy);
                    }
                } else {
                    // Moving up to within scrollVelocity of touchStartX scrolls the list back. At
                    // the top it pins both handles scrollVelocity apart at the bound, or moves
                    // both if room is left.
                    if (dstY - activity.scrollVelocity < activity.touchStartX) {
                        if (activity.list.canScrollVertically(-1)) {
                            activity.scrollListBy(-activity.maxLyricSeconds);
                            pos = activity.getPositionByView(leftX, leftY);
                            if (pos >= 0) {
                                activity.currentIndex = pos;
                            }
                        } else {
                            if (dy + leftY < activity.touchStartX) {
                                activity.mLeftView.setY(activity.touchStartX);
                                activity.mRightView.setY(activity.touchStartX + activity.scrollVelocity);
                            } else {
                                activity.offsetHandles(dy);
                                pos = activity.getPositionByView(leftX, leftY);
                                if (pos >= 0) {
                                    activity.currentIndex = pos;
                                }
                            }
                        }
                    } else if (dstY - activity.scrollVelocity < leftY) {
                        // Closing in on the left handle pushes both handles up and re-reads
                        // currentIndex.
                        activity.offsetHandles(dy);
                        pos = activity.getPositionByView(leftX, leftY);
                        if (pos >= 0) {
                            activity.currentIndex = pos;
                        }
                    } else {
                        activity.mRightView.offsetTopAndBottom(dy);
                    }
                }
                // Only a row position above 0 updates selectedEnd and the marked range.
                int rightStartPos = activity.list.getChildAdapterPosition(rightChild);
                if (rightStartPos > 0) {
                    activity.adapter.markRange(activity.currentIndex, rightStartPos);
                    activity.adapter.notifyItemRangeChanged(activity.viewportBottom, activity.lastIndex);
                    activity.selectedEnd = rightStartPos;
                }
            }
            // Runs for every vertical drag, whichever handle is held.
            activity.updateSelectionHint();
        }
        return true;
    }
}
