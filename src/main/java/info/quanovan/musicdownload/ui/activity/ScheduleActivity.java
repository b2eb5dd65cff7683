/*
 * Shows a weekly update schedule as pages in a ViewPager, one WeekUpdateFragment per day, and lets
 * the user pick which source it is fetched from. initData sets up the toolbar and the seven tabs,
 * reads the stored source into currentType and calls getData. Pull-to-refresh and choices in the
 * switch dialog call getData again. Ad events are forwarded to AdCallbackUtil.
 */
package info.quanovan.musicdownload.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valberex.dddm.R;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.RxLifecycleUtils;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.AnimeService;
import info.quanovan.musicdownload.mvp.model.entity.WeekUpdate;
import info.quanovan.musicdownload.ui.adapter.HomePagerAdapter;
import info.quanovan.musicdownload.ui.fragment.WeekUpdateFragment;
import info.quanovan.musicdownload.ui.view.VpSwipeRefreshLayout;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.DateUtils;
import info.quanovan.musicdownload.util.DialogUtils;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.AdCallbackUtil;
import info.quanovan.musicdownload.util.AdManager;
import info.quanovan.musicdownload.util.AdCallbacks;
import info.quanovan.musicdownload.util.RetrofitClient;
import info.quanovan.musicdownload.util.rx.RetryOnError;
import info.quanovan.musicdownload.util.storage.ThemeUtils;
import info.quanovan.musicdownload.util.storage.LinkTextUtils;
import info.quanovan.musicdownload.util.storage.UserManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 时间表
 */
public class ScheduleActivity extends AdBaseActivity {

	/**
	 * These are filled by the view binding and set back to null when it unbinds, which is why the
	 * network callbacks check refreshLayout for null.
	 */
	@BindView(R.id.tabSegment) QMUITabSegment mTabSegment;
	@BindView(R.id.toolbar) Toolbar mToolBar;
	@BindView(R.id.viewPager) ViewPager mViewPage;
	@BindView(R.id.refreshLayout) VpSwipeRefreshLayout refreshLayout;



	HomePagerAdapter pagerAdapter;
	/**
	 * The list is filled on the first successful load and reused afterwards; getData checks
	 * whether it is empty to decide between building pages and updating them.
	 */
	List<WeekUpdateFragment> fragments = new ArrayList<>();
	/**
	 * Page and tab opened on first load: DateUtils.getWeekIndex for today minus one, so a week
	 * index of 3 opens page 2.
	 */
	private int current = DateUtils.getWeekIndex(new Date())-1;

	MaterialDialog switchDialog;
	/**
	 * Source key sent to getWeekUpdate; it is read from LinkTextUtils in initData and saved back
	 * there whenever the dialog changes it.
	 */
	private String currentType;


	@Override
	public void setupActivityComponent(@NonNull AppComponent appComponent) {

	}

	@Override
	public int initView(@Nullable Bundle savedInstanceState) {
		return R.layout.activity_schedule;
	}

	/**
	 * 获取数据
	 */
	private void getData(){
		// The spinner is shown before the request so that both the first load and a manual refresh
		// display progress; onNext and onError turn it off.
		refreshLayout.setRefreshing(true);
		// Requests the schedule for currentType with a two-second timeout and RetryOnError(1, 500
		// ms), runs on the io scheduler, is tied to this activity's lifecycle and delivers on the
		// main thread.
		RetrofitClient.getInstance().obtainRetrofitService(AnimeService.class)
				.getWeekUpdate(currentType)
				.timeout(2, TimeUnit.SECONDS)
				.retryWhen(new RetryOnError(1, 500, TimeUnit.MILLISECONDS))
				.subscribeOn(Schedulers.io())
				.compose(RxLifecycleUtils.bindToLifecycle(this))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<List<List<WeekUpdate>>>() {
					@Override
					public void onError(Throwable e) {
						super.onError(e);
						// The views may already have been cleared by unbind, so nothing is touched
						// then.
						if (refreshLayout==null){
							return;
						}
						refreshLayout.setRefreshing(false);
					}

					@Override
					public void onNext(List<List<WeekUpdate>> weekUpdates) {
						if (refreshLayout==null){
							return;
						}
						refreshLayout.setRefreshing(false);
						// First load: one fragment per returned day, with the one at current
						// marked selected; then the adapter is attached and the pager and tabs
						// jump to current.
						if (StringUtils.isEmpty(fragments)) {
							for (int i = 0; i < weekUpdates.size(); i++) {
								fragments.add(WeekUpdateFragment.newInstance(weekUpdates.get(i),i==current));
							}
							pagerAdapter = new HomePagerAdapter<>(getSupportFragmentManager(), fragments);
							mViewPage.setAdapter(pagerAdapter);
							mTabSegment.selectTab(current);
							mViewPage.setCurrentItem(current);
						}else {
							// Later loads keep the existing fragments and give each one the new
							// list at the same index.
							for (int i = 0; i < weekUpdates.size(); i++) {
								fragments.get(i).setData(weekUpdates.get(i));
							}
						}
					}

				});
	}

	@Override
	public void initData(@Nullable Bundle savedInstanceState) {
		refreshLayout.setColorSchemeResources(ThemeUtils.getThemeColors());

		setSupportActionBar(mToolBar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mToolBar.setNavigationOnClickListener(v -> finish());

		mTabSegment.setDefaultNormalColor(ColorUtils.getColor(R.color.text_hint));
		mTabSegment.setDefaultSelectedColor(ColorUtils.getColor(R.color.white));
		mTabSegment.setMode(QMUITabSegment.MODE_FIXED);
		// The tabs are added by hand below, one per weekday label, in the same order as the pages
		// built from the returned list.
		mTabSegment.setupWithViewPager(mViewPage, false);
		mTabSegment.addTab(new QMUITabSegment.Tab("一"));
		mTabSegment.addTab(new QMUITabSegment.Tab("二"));
		mTabSegment.addTab(new QMUITabSegment.Tab("三"));
		mTabSegment.addTab(new QMUITabSegment.Tab("四"));
		mTabSegment.addTab(new QMUITabSegment.Tab("五"));
		mTabSegment.addTab(new QMUITabSegment.Tab("六"));
		mTabSegment.addTab(new QMUITabSegment.Tab("日"));
		mTabSegment.notifyDataChanged();
		refreshLayout.setOnRefreshListener(()->getData());
		// This must be read before getData, which sends it with the request.
		currentType = LinkTextUtils.getSourceType();
		// The default source gets its own message; any other value is named in the toast.
		if ("超清".equals(currentType)){
			ToastUtils.show("当前为默认源, 点击右上角按钮切换");
		}else {
			ToastUtils.show("当前为"+currentType+"源, 点击右上角按钮切换");
		}
		getData();
		// When needShowAd emits true, AdManager shows an ad and the anonymous callback forwards
		// each of its events to AdCallbackUtil.
		UserManager.needShowAd(this)
				.subscribe(new BaseObserver<Boolean>() {
					@Override
					public void onNext(Boolean aBoolean) {
						if (aBoolean){
							AdManager.showAd(ScheduleActivity.this
									, new AdCallbacks.AdClickCallback() {
								@Override
								public boolean loadError() {
									// On a load error, another ad is requested through
									// AdCallbacks.loadAd and true is returned.
									AdCallbacks.loadAd(ScheduleActivity.this,"AD_PLACEMENT_ID",null);
									return true;
								}

								@Override
								public void adFinish() {
									AdCallbackUtil.adFinish(this);
								}

								@Override
								public void getNativeExpressAdView(View view) {
									AdCallbackUtil.getNativeExpressAdView(this,view);
								}

								@Override
								public void onADExposure() {
									AdCallbackUtil.onAdExposure(this);
								}

								@Override
								public void onClick(String msg) {
									AdCallbackUtil.onClick(this,msg);
								}

								@Override
								public void onClose() {
									AdCallbackUtil.onClose(this);
								}

								@Override
								public void onLeftApplication() {
									AdCallbackUtil.onLeftApplication(this);
								}

								@Override
								public void onReward() {
									AdCallbackUtil.onReward(this);
								}

								@Override
								public void onShow() {
									AdCallbackUtil.onShow(this);
								}
							});
						}
					}
				});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.toobar_schedule, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		DialogUtils.dismiss(switchDialog);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId()== R.id.action_switch){
			int index = 0;
			// Maps the stored source to a position: the default is 0 and the other three values
			// are 1, 2 and 3; an unknown value keeps 0.
			switch (currentType){
				case "超清":
					index = 0;
					break;
				case "嘀哩":
					index = 1;
					break;
				case "樱花":
					index = 2;
					break;
				case "风车":
					index = 3;
					break;
			}
			// dialog item order differs from the source order above
			int sourceIndex = 0;
			// Converts that position to the dialog's item order, which swaps the last two sources;
			// for example, position 2 becomes item 3.
			switch (index){
				case 0:
					sourceIndex = 0;
					break;
				case 1:
					sourceIndex = 1;
					break;
				case 2:
					sourceIndex = 3;
					break;
				case 3:
					sourceIndex = 2;
					break;
			}
			// The dialog is built only once; on later taps only its checked item is reset to the
			// current source.
			if (switchDialog == null) {
				MaterialDialog.Builder builder  = new MaterialDialog.Builder(this);
				builder.title("切换时间表数据源");
				builder.items("默认", "嘀哩", "风车","樱花(无封面图)");
				// Item indexes 0 to 3 map back to the stored source values; the choice is saved
				// and the schedule is reloaded at once.
				builder.itemsCallbackSingleChoice(sourceIndex, new MaterialDialog.ListCallbackSingleChoice() {
					@Override
					public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
						switch (which) {
							case 0:
								currentType = "超清";
								break;
							case 1:
								currentType = "嘀哩";
								break;
							case 2:
								currentType = "风车";
								break;
							case 3:
								currentType = "樱花";
								break;
						}
						LinkTextUtils.setSourceType(currentType);
						getData();
						// The return value goes back to MaterialDialog's single-choice handling;
						// the next time the dialog opens, its checked item is reset from
						// currentType.
						return false;
					}
				});
				switchDialog = builder.build();
			}else {
				switchDialog.setSelectedIndex(sourceIndex);
			}
			switchDialog.show();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * These overrides handle ad events for the activity itself by passing them to AdCallbackUtil,
	 * the same way the anonymous callback in initData does.
	 */
	@Override
	public void adFinish() {
		AdCallbackUtil.adFinish(this);
	}

	@Override
	public void getNativeExpressAdView(View view) {
		AdCallbackUtil.getNativeExpressAdView(this,view);
	}

	@Override
	public boolean loadError() {
		return AdCallbackUtil.loadError(this);
	}

	@Override
	public void onADExposure() {
		AdCallbackUtil.onAdExposure(this);
	}

	@Override
	public void onLeftApplication() {
		AdCallbackUtil.onLeftApplication(this);
	}

	@Override
	public void onReward() {
		AdCallbackUtil.onReward(this);
	}

}
