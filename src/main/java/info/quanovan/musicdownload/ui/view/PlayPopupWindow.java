/*
 * Builds a slide-in popup of playback options: speed choices, picture-ratio choices and a switch
 * for remembering progress. createContentView binds the views, loads the switch from PlayStore and
 * forwards toggles to the listener. setupOptions fills the two option rows. In each row, tapping
 * an item whitens the previously selected one, greens the tapped one, stores its value and reports
 * it through PlayerOptionListener.
 */
package info.quanovan.musicdownload.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.SwitchCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valberex.dddm.R;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.ScreenUtils;
import info.quanovan.musicdownload.util.storage.PlayStore;

import java.util.ArrayList;
import java.util.List;

public class PlayPopupWindow extends BasePlayPopup {

    QMUIFloatLayout speedLayout;

    QMUIFloatLayout picLayout;

    ScrollView scrollParent;

    SwitchCompat progressSwitch;

    /**
     * Receives every option change; it is read only inside the callbacks.
     */
    PlayerOptionListener listener;

    public PlayPopupWindow(Context context, PlayerOptionListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.popup_play, null);
        speedLayout = view.findViewById(R.id.qfl_speed);
        picLayout = view.findViewById(R.id.qfl_pic);
        scrollParent = view.findViewById(R.id.sv_parent);
        progressSwitch = view.findViewById(R.id.sc_progress);
        // The stored state is applied before the listener is attached, so loading it does not
        // report a toggle.
        progressSwitch.setChecked(PlayStore.isRememberProgress());
        progressSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            if (listener == null) {
                return;
            }
            listener.onProgressToggled(b);
        });
        return view;
    }

    @Override
    public List<Animator> getEnterAnimators() {
        return new ArrayList<Animator>() {
            {
                add(ObjectAnimator.ofFloat(scrollParent, "translationX", ScreenUtils.getScreenWidth(), 0));
            }
        };
    }

    @Override
    public List<Animator> getExitAnimators() {
        return new ArrayList<Animator>() {
            {
                add(ObjectAnimator.ofFloat(scrollParent, "translationX", 0, ScreenUtils.getScreenWidth()));
            }
        };
    }

    private int itemPadding = DensityUtils.dp(5);

    /**
     * This order is the child order in speedLayout, so indexOf(currentSpeed) yields the child to
     * whiten; with currentSpeed 1.0 that is the second child.
     */
    List<Float> speeds = new ArrayList<Float>() {
        {
            add(0.5f);
            add(1.0f);
            add(1.25f);
            add(1.5f);
            add(2.0f);
            add(2.5f);
            add(3.0f);
        }
    };

    /**
     * Ratio codes passed to the listener; setupOptions labels 0, 1, 2, 4 and -4 as adaptive, 16:9,
     * 4:3, fill screen and stretch to full screen.
     */
    List<Integer> ratios = new ArrayList<Integer>() {
        {
            add(0);
            add(1);
            add(2);
            add(4);
            add(-4);
        }
    };

    /**
     * Starts at 1.0, which is in speeds, so the first tap's indexOf lookup finds a child.
     */
    private float currentSpeed = 1.0f;

    private int currentRatio = 0;


    public void setupOptions() {
        for (Float speed : speeds) {
            TextView textView = new TextView(context);
            textView.setText(speed+"x");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTag(speed);
            textView.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
            // compareTo gives exact float equality, so with the default only the 1.0 entry starts
            // green.
            if (speed.compareTo(currentSpeed) == 0) {
                textView.setTextColor(Color.GREEN);
            } else {
                textView.setTextColor(Color.WHITE);
            }

            textView.setOnClickListener(v -> {
                Float newSpeed = (Float) v.getTag();

                ((TextView) speedLayout.getChildAt(speeds.indexOf(currentSpeed))).setTextColor(Color.WHITE);

                ((TextView) v).setTextColor(Color.GREEN);

                // The previous item was located through currentSpeed above, so the field is
                // updated only after that item has been whitened.
                currentSpeed = newSpeed;
                listener.onSpeedChanged(newSpeed);
                clearSelection();
            });
            speedLayout.addView(textView);
        }

        for (Integer ratio : ratios) {
            TextView textView = new TextView(context);
            String ratioStr = "";
            switch (ratio) {
                case 0:
                    ratioStr = "自适应";
                    break;
                case 1:
                    ratioStr = "16 : 9";
                    break;
                case 2:
                    ratioStr = "4 : 3";
                    break;
                case 4:
                    ratioStr = "铺满屏幕";
                    break;
                case -4:
                    ratioStr = "拉伸全屏";
                    break;
            }
            textView.setText(ratioStr);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTag(ratio);
            textView.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
            // The boxed ratio is unboxed here for a numeric comparison with currentRatio.
            if (ratio == currentRatio) {
                textView.setTextColor(Color.GREEN);
            } else {
                textView.setTextColor(Color.WHITE);
            }

            textView.setOnClickListener(v -> {
                Integer newRatio = (Integer) v.getTag();

                ((TextView) picLayout.getChildAt(ratios.indexOf(currentRatio))).setTextColor(Color.WHITE);

                ((TextView) v).setTextColor(Color.GREEN);

                currentRatio = newRatio;
                listener.onRatioChanged(newRatio);
                clearSelection();
            });
            picLayout.addView(textView);
        }
    }

    /**
     * Callbacks for the three options; speed and ratio values are the entries of the speeds and
     * ratios lists.
     */
    public interface PlayerOptionListener {
        void onRatioChanged(Integer newRatio);
        void onSpeedChanged(Float newSpeed);
        void onProgressToggled(boolean newState);
    }
}
