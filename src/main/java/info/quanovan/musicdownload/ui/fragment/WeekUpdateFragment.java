/*
 * Shows a list of WeekUpdate entries passed in through the fragment arguments, with an optional
 * native ad item placed among them. initView builds the adapter around the shared datas list and
 * initData attaches it. fetchData and setData refill datas from a List<WeekUpdate>; setData also
 * writes the list back into the arguments so that a later fetchData sees it. On resume,
 * UserManager decides whether loadAd fetches an ad, which replaces any earlier ad item at
 * adPosition.
 */
package info.quanovan.musicdownload.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.valberex.dddm.R;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.LogUtils;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.model.entity.WeekUpdate;
import info.quanovan.musicdownload.mvp.model.entity.AdItem;
import info.quanovan.musicdownload.ui.adapter.WeekUpdateAdapter;
import info.quanovan.musicdownload.ui.base.LazyFragment;
import info.quanovan.musicdownload.util.LinkUtils;
import info.quanovan.musicdownload.util.storage.UserManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WeekUpdateFragment extends LazyFragment {

    @BindView(R.id.recyclerView)
    RecyclerView          recyclerView;
    WeekUpdateAdapter     mAdapter;

    /**
     * data is the list last read from the arguments. datas is the list handed to the adapter in
     * initView and in every setNewData call; it is cleared and refilled rather than replaced.
     */
    List<WeekUpdate> data = null;
    List<MultiItemEntity> datas = new ArrayList<>();

    public static WeekUpdateFragment newInstance(List<WeekUpdate> data, boolean today) {
        WeekUpdateFragment fragment = new WeekUpdateFragment();
        Bundle bundle = new Bundle();
        // The list is stored as Serializable, so the list passed in must implement Serializable
        // (ArrayList does); otherwise the cast throws ClassCastException.
        bundle.putSerializable("data", (Serializable) data);
        bundle.putBoolean("today", today);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void fetchData() {
        // Clearing first keeps repeated fetches from duplicating rows.
        datas.clear();
        data = (List<WeekUpdate>) getArguments().getSerializable("data");
        for (WeekUpdate weekUpdate : data) {
            datas.add(weekUpdate);
        }
        mAdapter.setNewData(datas);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        // mAdapter is created in initView, so this relies on initView having run before initData.
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            MultiItemEntity entity = mAdapter.getItem(position);
            // Only items reporting type 0 are cast to WeekUpdate and open their link; other item
            // types are ignored.
            if (entity.getItemType() == 0){
                WeekUpdate update = (WeekUpdate) entity;
                LinkUtils.openLink(getActivity(), update.getTitle(), update.getLink());
            }
        });
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mAdapter = new WeekUpdateAdapter(datas);
        return inflater.inflate(R.layout.fragment_weekupdate, null);
    }

    @Override
    public void setData(@Nullable Object data) {
        // The list is written to the arguments first, so it is kept for a later fetchData even
        // when the adapter does not exist yet and the method returns early.
        getArguments().putSerializable("data", (Serializable) data);
        if (mAdapter == null){
            return;
        }
        datas.clear();
        List<WeekUpdate> update = (List<WeekUpdate>) data;
        for (WeekUpdate weekUpdate : update) {
            datas.add(weekUpdate);
        }
        mAdapter.setNewData(datas);
    }

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ad object together with the fragment and clears the reference.
        if (mAdData != null) {
            mAdData.destroy();
            mAdData = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the ad already shown; each true result from UserManager then loads a new ad to
        // replace it.
        if (mAdData != null) {
            mAdData.resume();
        }
        UserManager.loadAd(this).subscribe(new BaseObserver<Boolean>() {
            @Override
            public void onNext(Boolean isLoadAd) {
                if (isLoadAd) {
                    loadAd();
                }
            }
        });
    }

    private NativeUnifiedAD    mAdManager;
    private NativeUnifiedADData mAdData;
    /**
     * adPosition stays null until an ad item is inserted and then holds its index, so the next
     * loaded ad can remove it.
     */
    private Integer adPosition;
    Random ra = new Random();

    private void loadAd() {
        String posId = "YOUR_WEEK_UPDATE_AD_POS_ID";
        mAdManager = new NativeUnifiedAD(getContext(), posId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // recyclerView is null after unbind, so an ad that arrives once the view is gone
                // is ignored.
                if(recyclerView ==null)
                    return;
                if (list != null && list.size() > 0) {
                    // The previous ad object is destroyed and its row is removed at the stored
                    // index before the new ad is placed.
                    if (adPosition != null) {
                        if (mAdData != null) {
                            mAdData.destroy();
                        }
                        mAdapter.remove(adPosition);
                    }
                    mAdData = list.get(0);
                    mAdData.sendWinNotification(mAdData.getECPM());
                    AdItem item = new AdItem();
                    item.setNativeUnifiedADData(mAdData);

                    // An empty list places the ad at 0, more than 5 items gives a slot from 2 to
                    // 4, and otherwise any index below the size is used, e.g. 3 entries give 0, 1
                    // or 2.
                    if(mAdapter.getData().size() == 0){
                        adPosition = 0;
                    } else if (mAdapter.getData().size()>5) {
                        adPosition =  2 + ra.nextInt(3);
                    } else {
                        adPosition = ra.nextInt(mAdapter.getData().size());
                    }
                    mAdapter.addData(adPosition, item);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                // A failed load is only logged; the list stays as it is.
                LogUtils.debugInfo(adError.getErrorMsg());
            }
        });
        // Requests a single ad.
        mAdManager.loadData(1);
    }

}
