/*
 * Shows a two-column staggered grid of pictures scraped page by page from an HTML listing, with
 * pull-to-refresh and load-more at the list end. getData builds the request from the shared page
 * counter and turns each picture element into an ImageData. refresh and loadMore both run that
 * pipeline off the main thread and apply the result on it, and each advances page only on success.
 * initData must run before either loader, since it creates the adapter and wires its listeners.
 */
package info.quanovan.musicdownload.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valberex.dddm.R;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.RxLifecycleUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.model.entity.ImageData;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.ui.adapter.ImageAdapter;
import info.quanovan.musicdownload.ui.base.LazyFragment;
import info.quanovan.musicdownload.ui.view.CustomRecyclerView;
import info.quanovan.musicdownload.util.storage.ThemeUtils;
import info.quanovan.musicdownload.util.UrlResolver;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.HtmlFetcher;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.rx.RetryOnError;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class ImageHomeFragment extends LazyFragment {
  @BindView(R.id.recyclerView)
  CustomRecyclerView recyclerView;
  @BindView(R.id.refreshLayout)
  SwipeRefreshLayout refreshLayout;

  /**
   * Index of the next page to request: refresh resets it to 0 and each successful load adds one,
   * so after a refresh the first load-more asks for page 1, then page 2.
   */
  int        page = 0;
  ImageAdapter  imageAdapter;
  private String searchkey;
  MaterialDialog dialog;
  MaterialDialog permissionDialog;
  View headerView;

  RxPermissions rxPermissions;
  Permission    mPermission;
  boolean       hasPermission = false;

  public ImageHomeFragment() {
  }


  /**
   * The page number is read when this URL string is built, not when the request runs, so the value
   * at call time is the page fetched. Each picture element yields one ImageData; with no picture
   * elements the result carries an empty list and hasMore is not set here.
   */
  private Observable<PageResult<ImageData>> getData() {
    return HtmlFetcher.fetch("https://anime-pictures.net/anime-girls?page="+page+"&lang=zh-cn")
        .flatMap(new Function<Document, ObservableSource<PageResult<ImageData>>>() {
          @Override
          public ObservableSource<PageResult<ImageData>> apply(
              Document document) throws Exception {
            PageResult<ImageData> result = new PageResult<>();
            result.setResults(new ArrayList<>());
            ArrayList<Element> elements = document
                .select("picture");

            if(elements != null && elements.size() > 0) {
              List<ImageData> images = new ArrayList<>();
              for (Element element : elements) {
                Element img = element.selectFirst("img");

                ImageData data = new ImageData();
                String srcp = UrlResolver
                    .resolve("https://anime-pictures.net", img.attr("src"));
                // srcp is kept as the thumbnail; a preview such as .../previews/ab/x_cp.jpg on a
                // cdn. host maps below to .../ab/x.jpg on the matching images. host.
                data.setSmallUrl(srcp);
                // the full-size image lives on the images host without the preview suffixes
                data.setUrl(
                    srcp.replace("cdn.", "images.")
                        .replace("previews/", "")
                        .replace("_cp", "")
                        .replace("_bp", ""));
                // alt text has the form "Anime picture <w>x<h>"
                String size = img.attr("alt").replace("Anime picture ", "");
                // For alt "Anime picture 1200x800" the text becomes "1200x800", split into w=1200
                // and h=800; text that is not two numbers joined by x throws, which fails the
                // whole page through onError.
                String[] ss = size.split("x");
                data.setW(Integer.parseInt(ss[0]));
                data.setH(Integer.parseInt(ss[1]));
                // The picture's parent element carries a site-relative href, so the site root is
                // prefixed to form the detail page URL.
                data.setDetailUrl("https://anime-pictures.net" + element.parent().attr("href"));

                images.add(data);
              }
              if (StringUtils.isEmpty(images)) {
                result.setHasMore(false);
              } else {
                result.setHasMore(true);
              }
              result.setResults(images);
            }
            return Observable.just(result);
          }
        });
  }

  /**
   * Appends the next page with a 7 second timeout and retries as RetryOnError allows; on failure
   * the adapter is told the load-more failed, and since page is unchanged the same page is
   * requested next time.
   */
  private void loadMore() {
    getData()
        .timeout(7, TimeUnit.SECONDS)
        .retryWhen(new RetryOnError(1, 200, TimeUnit.MILLISECONDS))
        .subscribeOn(Schedulers.io())
        .compose(RxLifecycleUtils.<PageResult<ImageData>>bindToLifecycle(this))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseObserver<PageResult<ImageData>>() {
          @Override
          public void onError(Throwable e) {
            super.onError(e);
            imageAdapter.loadMoreFail();
          }

          @Override
          public void onNext(PageResult<ImageData> result) {
            // Results can arrive after the views are unbound, when refreshLayout is null; they are
            // then dropped.
            if (refreshLayout == null) {
              return;
            }
            imageAdapter.addData(result.getResults());
            if (result.hasMore()) {
              imageAdapter.loadMoreComplete();
            } else {
              imageAdapter.loadMoreEnd();
            }
            page++;
          }
        });
  }

  /**
   * Replaces the list with page 0; the spinner is shown first and cleared on both success and
   * failure, with a 5 second timeout.
   */
  private void refresh() {
    refreshLayout.setRefreshing(true);
    page = 0;
    getData()
        .timeout(5, TimeUnit.SECONDS)
        .retryWhen(new RetryOnError(1, 200, TimeUnit.MILLISECONDS))
        .subscribeOn(Schedulers.io())
        .compose(RxLifecycleUtils.<PageResult<ImageData>>bindToLifecycle(this))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseObserver<PageResult<ImageData>>() {

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            if (refreshLayout == null) {
              return;
            }
            refreshLayout.setRefreshing(false);
          }

          @Override
          public void onNext(PageResult<ImageData> result) {
            if (refreshLayout == null) {
              return;
            }
            refreshLayout.setRefreshing(false);
            // setNewData replaces rather than appends, so pages loaded before the refresh are
            // dropped; page then becomes 1.
            imageAdapter.setNewData(result.getResults());
            if (!result.hasMore()) {
              imageAdapter.loadMoreEnd();
            }
            if (result.getResults().size() == 0) {
              ToastUtils.show("什么都没有, 刷新看看吧!");
            }
            page++;
          }
        });
  }

  @Override
  public void setData(@Nullable Object data) {

  }

  @Override
  public void fetchData() {
    refresh();
  }

  @Override
  public void setupFragmentComponent(
      @NonNull AppComponent appComponent) {
  }

  @Override
  public View initView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {

    final View view = inflater
        .inflate(R.layout.fragment_image_home, null);
    return view;
  }

  @Override
  public void initData(@Nullable Bundle savedInstanceState) {
    refreshLayout.setColorSchemeResources(ThemeUtils.getColors());
    // Two spans with orientation 1, which is StaggeredGridLayoutManager.VERTICAL, so items of
    // different heights pack into two columns.
    recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, 1));
    imageAdapter = new ImageAdapter(null);
    imageAdapter.setEnableLoadMore(true);
    imageAdapter.setOnLoadMoreListener(() -> loadMore(), recyclerView);
    // getItem may return null for a position with no data, in which case the tap opens nothing.
    imageAdapter.setOnItemClickListener((ba, v, p) -> {
      ImageData imageData = imageAdapter.getItem(p);
      if (imageData == null) {
        return;
      }
      PreviewImageFragment previewImageFragment = PreviewImageFragment.newInstance(imageData);
      previewImageFragment.show(getActivity());
    });
    recyclerView.setAdapter(imageAdapter);
    refreshLayout.setOnRefreshListener(() -> refresh());
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  public void search(String searchkey) {
    this.searchkey = searchkey;
    refreshLayout.setRefreshing(true);
  }

  public void updateThemeColor() {
    // Can be called while the view is not bound, when refreshLayout is null; nothing changes then.
    if (refreshLayout == null) {
      return;
    }
    refreshLayout.setColorSchemeResources(ThemeUtils.getColors());
  }

  private void obtainPermission(ImageData movie) {
  }

  private File rootDirectory;

  private void createVideoRootDirectory(){

  }

}
