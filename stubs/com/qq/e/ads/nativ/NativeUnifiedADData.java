// Stand-in for the Tencent GDT ad SDK (not served here): only the members the app calls.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

/**
 * A loaded self-render ad. The stand-in never loads one, so nothing implements this.
 */
public interface NativeUnifiedADData {

    String getTitle();

    String getDesc();

    String getImgUrl();

    String getIconUrl();

    int getECPM();

    void sendWinNotification(int price);

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams adLogoParams,
                      List<View> clickViews);

    void setNativeAdEventListener(NativeADEventListener listener);

    void resume();

    void destroy();
}
