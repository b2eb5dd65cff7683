/*
 * Wraps one NativeUnifiedADData ad so it can sit in a multi-type list. getItemType always returns
 * 1, and the adapter uses that value to pick the ad layout.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.qq.e.ads.nativ.NativeUnifiedADData;

/**
 * 列表中的一条原生广告 (列表样式 1)。
 */
public class AdItem implements MultiItemEntity {
    private NativeUnifiedADData nativeUnifiedADData;

    public NativeUnifiedADData getNativeUnifiedADData() {
        return nativeUnifiedADData;
    }

    public void setNativeUnifiedADData(NativeUnifiedADData nativeUnifiedADData) {
        this.nativeUnifiedADData = nativeUnifiedADData;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
