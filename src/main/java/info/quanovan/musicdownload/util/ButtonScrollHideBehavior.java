/*
 * Slides a floating action button off the bottom of its CoordinatorLayout while a nested vertical
 * scroll moves content up, and slides it back when the scroll reverses. CoordinatorLayout first
 * asks onStartNestedScroll whether to follow a scroll, and only then forwards onNestedScroll
 * calls. Those calls pick hide or show from the sign of the consumed vertical distance. Both
 * animations change only translationY, so the layout position stays fixed, and showing just resets
 * the offset to zero.
 */
package info.quanovan.musicdownload.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class ButtonScrollHideBehavior extends FloatingActionButton.Behavior {
  /**
   * CoordinatorLayout needs this (Context, AttributeSet) constructor to create the behavior when
   * it is named in a layout attribute.
   */
  public ButtonScrollHideBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
  }


  @Override
  public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
      @NonNull FloatingActionButton child,
      @NonNull View target,
      int dxConsumed,
      int dyConsumed,
      int dxUnconsumed,
      int dyUnconsumed,
      int type) {
    super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed,
            dyUnconsumed, type);
    // A positive dyConsumed means the content scrolled toward its end. When nothing was consumed,
    // as at the end of a list, the button stays as it is.
    if (dyConsumed > 0) {
      hideButton(child);
    } else if (dyConsumed < 0) {
      showButton(child);
    }
  }

  @Override
  public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                     @NonNull FloatingActionButton child,
                                     @NonNull View directTargetChild, @NonNull View target,
                                     int axes, int type) {
    // This is an exact equality test, so a scroll that reports both axes at once is declined.
    return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
  }

  private void hideButton(FloatingActionButton fab){
    // The cast assumes the button's direct parent is a CoordinatorLayout; any other parent throws
    // ClassCastException.
    int fabBottomMargin = ((CoordinatorLayout.LayoutParams)fab.getLayoutParams()).bottomMargin;
    // For example, a 56 px button with a 16 px bottom margin moves down 72 px, which is its full
    // height plus the margin.
    int offset = fab.getHeight()+fabBottomMargin;
    //使用translationY属性改变位置
    fab.animate().translationY(offset).setInterpolator(new LinearInterpolator()).start();
  }

  private void showButton(FloatingActionButton fab){
    //按钮出现直接将translationY设定成初始值
    fab.animate().translationY(0).setInterpolator(new LinearInterpolator()).start();
  }
}
