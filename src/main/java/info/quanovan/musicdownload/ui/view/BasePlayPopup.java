/*
 * Wraps a full-screen, focusable PopupWindow with a translucent dark backdrop. Its content view is
 * built once by the subclass. show places it with END gravity and plays the enter animators
 * together. dismissWindow plays the exit animators and dismisses the window only when they end.
 */
package info.quanovan.musicdownload.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 播放器上的侧边弹窗: 内容在创建时就建好 (可先填数据再显示), 显示与关闭时播放子类给的动画。
 */
public abstract class BasePlayPopup {

    protected Context context;

    private final PopupWindow window;

    public BasePlayPopup(Context context) {
        this.context = context;
        // createContentView is called here, before the subclass constructor body runs, so subclass
        // fields assigned in that body are still unset inside it.
        window = new PopupWindow(createContentView(LayoutInflater.from(context)),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 0x66000000 is black at about 40% opacity.
        window.setBackgroundDrawable(new ColorDrawable(0x66000000));
    }

    public abstract View createContentView(LayoutInflater inflater);

    public abstract List<Animator> getEnterAnimators();

    public abstract List<Animator> getExitAnimators();

    public void show() {
        // Requires context to be an Activity; any other Context throws ClassCastException.
        show(((Activity) context).getWindow().getDecorView());
    }

    public void show(View parent) {
        window.showAtLocation(parent, Gravity.END, 0, 0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(getEnterAnimators());
        set.start();
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismissWindow() {
        // A call while hidden does nothing. The window stays showing until the exit animation
        // ends.
        if (!isShowing()) return;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(getExitAnimators());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                window.dismiss();
            }
        });
        set.start();
    }

    /**
     * 选好一项后关闭弹窗
     */
    public void clearSelection() {
        dismissWindow();
    }
}
