/*
 * Shows one ImageData entry full screen in a dialog, sizing the image view from the entry's width
 * and height and loading images through the project's ImageLoader and Glide. initView reads the
 * "image" argument that newInstance stores and makes the window fill the screen. initData fills
 * the resolution label and calls saveToLocal, which picks one of several display paths: a bundled
 * resource, a download when the width is unknown, a detail-page lookup when a detail URL exists,
 * or a direct load. The download button fetches the full image as a file, names it from its
 * decoded MIME type and copies it under Api.IMAGE_SAVE_PATH, keeping targetFile for shareFile.
 * Bound views are nulled by the binding's unbind, which is why many callbacks first check them for
 * null.
 */
package info.quanovan.musicdownload.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.valberex.dddm.R;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.utils.LogUtils;
import com.jess.arms.utils.RxLifecycleUtils;
import com.qmuiteam.qmui.widget.QMUILoadingView;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.model.api.Api;
import info.quanovan.musicdownload.mvp.model.entity.ImageData;
import info.quanovan.musicdownload.ui.base.BaseDialogFragment;
import info.quanovan.musicdownload.util.GlideImageConfig;
import info.quanovan.musicdownload.util.Snackbar;
import info.quanovan.musicdownload.util.storage.UserManager;
import info.quanovan.musicdownload.util.FileProviderUtils;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.FileSizeUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.HtmlFetcher;
import info.quanovan.musicdownload.util.AdCallbacks;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.ScreenUtils;
import info.quanovan.musicdownload.util.RetrofitClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jsoup.nodes.Element;

public class PreviewImageFragment extends BaseDialogFragment {

    private static final String TAG = "PreviewImageFragment";
    @BindView(R.id.cl_parent)
    ConstraintLayout cl_parent;
    @BindView(R.id.tv_resolution)
    TextView         tv_resolution;
    ImageView        iv_content;
    @BindView(R.id.loadingView)
    QMUILoadingView  loadingView;

    /**
     * Destination of the last save started by the download button. copy sets it back to null when
     * writing to it fails, and shareFile builds its URI from it.
     */
    File targetFile = null;
    ImageData         imageEntity;
    boolean           isSave      = false;
    boolean           isScroll    = false;
    /**
     * Set only on the unknown-width path of saveToLocal so that onDestroy can notify that download
     * target.
     */
    SimpleTarget<File> simpleTarget = null;
    // 窗口可显示的图片最大高度,单位,像素
    private final int IMAGE_MAX_HEIGHT = ScreenUtils.getScreenHeight() - DensityUtils.dp2px(30.0F) - DensityUtils.dp2px(100.0F);
    /**
     * Cached directory for Api.IMAGE_SAVE_PATH; once non-null, createVideoRootDirectory returns
     * without touching the file system.
     */
    private File rootDirectory;

    /**
     * Creates the save directory at most once per instance; mkdirs also creates any missing parent
     * directories.
     */
    private void createVideoRootDirectory() {
        if (rootDirectory != null) {
            return;
        }
        rootDirectory = new File(Api.IMAGE_SAVE_PATH);
        if (!rootDirectory.exists()) {
            rootDirectory.mkdirs();
        }
    }

    /**
     * Nothing is injected here; loaders are taken from RetrofitClient statics where needed.
     */
    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {

    }

    @Nullable
    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the window size is set explicitly further down instead of
        // coming from a container.
        View              view    = inflater.inflate(R.layout.fragment_image, null);
        iv_content = (ImageView) view.findViewById(R.id.iv_content);
        // Requires arguments set by newInstance; without them getArguments() returns null and this
        // line throws.
        imageEntity = (ImageData) getArguments().getSerializable("image");
        // requestWindowFeature only takes effect if called before the dialog's content view is
        // set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window       window  = getDialog().getWindow();
        View         v       = window.getDecorView();
        // Clearing the decor view's padding lets the MATCH_PARENT size below reach the screen
        // edges.
        v.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // 按图片比例铺满屏幕宽度
        if (imageEntity.getH() != 0 && imageEntity.getW() != 0) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_content.getLayoutParams();
            layoutParams.width = ScreenUtils.getScreenWidth();
            // The float cast avoids integer division. Example: screen width 1080, entry 2000 x
            // 1500 gives 1080 * 0.75 = 810 px high; with integer division 1500 / 2000 would be 0.
            layoutParams.height = (int) (layoutParams.width * (imageEntity.getH() / (float) imageEntity.getW()));
            iv_content.setLayoutParams(layoutParams);
        }
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.CENTER;
        attributes.windowAnimations = R.style.DialogAnimation;         //设置dialog进出动画
        window.setAttributes(attributes);                     //将属性设置给窗体
        // A ColorDrawable with no color is transparent and replaces the dialog's default framed
        // background.
        window.setBackgroundDrawable(new ColorDrawable());

        return view;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        createVideoRootDirectory();
        // Shows the stored size first; the download callbacks in saveToLocal may overwrite it with
        // the decoded dimensions.
        tv_resolution.setText(imageEntity.getW() + " x " + imageEntity.getH());
        // A size of 0 is treated as unknown, so no size suffix is appended.
        if (imageEntity.getSize() != 0) {
            tv_resolution.append("   " + FileSizeUtils.formatSize(imageEntity.getSize()));
        }


        LogUtils.debugInfo(imageEntity.getSmallUrl());
        saveToLocal(imageEntity.getSmallUrl(), "f" + System.currentTimeMillis());
        // Tapping the image closes the dialog, the same as tapping the parent layout.
        iv_content.setOnClickListener(v -> dismiss());
        // shouldShowAd emits a Boolean; only a true value makes AdCallbacks show an ad in the host
        // activity.
        UserManager.shouldShowAd(this).subscribe(new BaseObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    AdCallbacks.showAd(getActivity(), "YOUR_AD_POSITION_ID", null);
                }
            }
        });
    }

    public static Uri getUriFromFile(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProviderUtils.getUriForFile(RetrofitClient.getContext(), "image/*", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * Loads the full URL into iv_content with the small URL as thumbnail. The listener hides the
     * spinner whether loading succeeds or fails, and a failure also offers a retry through
     * saveToLocal. Both callbacks return false so Glide still runs its normal target handling.
     */
    @SuppressLint("CheckResult")
    private void load() {
        ImageLoader imageLoader = RetrofitClient.getImageLoader();
        GlideImageConfig.Builder builder = GlideImageConfig.builder()
                .imageView(iv_content)
                .priority(Priority.HIGH)
                .listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target,
                                                boolean isFirstResource) {
                        // loadingView becomes null after the binding is cleared, so a late
                        // callback stops here.
                        if (loadingView == null) {
                            return false;
                        }
                        loadingView.setVisibility(View.GONE);

                        Snackbar snackbar = Snackbar.make(cl_parent);
                        snackbar.setText("原图加载失败, 请稍后重试!");
                        snackbar.setAction("重新加载", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                saveToLocal("", "");
                            }
                        });
                        snackbar.setDuration(0);
                        snackbar.show();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        if (loadingView == null) {
                            return false;
                        }
                        loadingView.setVisibility(View.GONE);
                        return false;
                    }
                })
                .thumbnailUrl(StringUtils.isEmpty(imageEntity.getUrl()) ? null : imageEntity
                        .getSmallUrl())
                .url(imageEntity.getUrl());
        imageLoader.loadImage(iv_content.getContext(), builder.build());
    }

    /**
     * Stores the entry under the "image" key that initView reads back; the entry travels as a
     * Serializable in the arguments bundle.
     */
    public static PreviewImageFragment newInstance(ImageData imageEntity) {
        PreviewImageFragment fragment = new PreviewImageFragment();
        Bundle               b        = new Bundle();
        b.putSerializable("image", imageEntity);
        fragment.setArguments(b);
        return fragment;
    }


    /**
     * 刷新媒体库,使图片可展示
     */
    public static void refreshAlbum(Activity activity, String filePath) {
        try {
            Intent            mMediaScanIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mMediaScanIntent.setData(getUriFromFile(new File(filePath)));

            activity.sendBroadcast(mMediaScanIntent);

            Intent intent2 = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(filePath)));
            activity.sendBroadcast(intent2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses how to display the entry. A non-zero tempImageRes is fetched by Glide and shown;
     * otherwise the spinner starts. That branch does not return, so the steps below still run. A
     * width of 0 downloads the full URL to learn its real size and then returns. A detail URL
     * triggers a page lookup; anything else goes straight to load().
     */
    private void saveToLocal(String smallUrl, final String file) {
        if (imageEntity.getTempImageRes() != 0) {
            Glide.with(getContext()).downloadOnly().load(imageEntity.getTempImageRes()).into(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                    // iv_content is assigned in initView and is not cleared by the binding's
                    // unbind, so the loadingView check is what detects a torn-down view.
                    if (iv_content == null) {
                        return;
                    }
                    if (loadingView == null) {
                        return;
                    }
                    loadingView.setVisibility(View.GONE);
                    String          tempPath = resource.getPath();
                    BitmapFactory.Options options  = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, decodeFile reads only the header dimensions and
                    // MIME type into options and allocates no pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(tempPath, options);
                    tv_resolution.setText(options.outWidth + " x " + options.outHeight);
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_content.getLayoutParams();
                    layoutParams.width = ScreenUtils.getScreenWidth();
                    layoutParams.height = (int) (layoutParams.width * (options.outHeight / (float) options.outWidth));
                    iv_content.setLayoutParams(layoutParams);
                    ImageLoader imageLoader = RetrofitClient.getImageLoader();
                    GlideImageConfig.Builder builder = GlideImageConfig.builder()
                            .imageView(iv_content)
                            .priority(Priority.HIGH)
                            .url(resource.getAbsolutePath());
                    // Displays the downloaded local file instead of requesting the URL again.
                    imageLoader.loadImage(iv_content.getContext(), builder.build());
                }
            });
        } else {
            loadingView.start();
        }

        // 未获取到大图尺寸
        if (imageEntity.getW() == 0) {
            // The target is kept so onDestroy can reach it. The return below skips the detail and
            // direct paths, because this callback already shows the full image.
            simpleTarget = Glide.with(getContext()).downloadOnly().load(imageEntity.getUrl()).into(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                    if (iv_content == null) {
                        return;
                    }
                    if (loadingView == null) {
                        return;
                    }
                    loadingView.setVisibility(View.GONE);
                    String          tempPath = resource.getPath();
                    BitmapFactory.Options options  = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(tempPath, options);
                    tv_resolution.setText(options.outWidth + " x " + options.outHeight);
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_content.getLayoutParams();
                    layoutParams.width = ScreenUtils.getScreenWidth();
                    layoutParams.height = (int) (layoutParams.width * (options.outHeight / (float) options.outWidth));
                    iv_content.setLayoutParams(layoutParams);
                    ImageLoader imageLoader = RetrofitClient.getImageLoader();
                    GlideImageConfig.Builder builder = GlideImageConfig.builder()
                            .imageView(iv_content)
                            .priority(Priority.HIGH)
                            .url(resource.getAbsolutePath());
                    imageLoader.loadImage(iv_content.getContext(), builder.build());

                }
            });


            return;
        }


        if (StringUtils.isNotEmpty(imageEntity.getDetailUrl())) {
            // 先显示缩略图, 再从详情页解析原图地址和大小
            ImageLoader imageLoader = RetrofitClient.getImageLoader();
            // Only a thumbnail is shown while the detail page is fetched; load() replaces it with
            // the full image afterwards.
            GlideImageConfig.Builder builder = GlideImageConfig.builder()
                    .imageView(iv_content)
                    .priority(Priority.HIGH)
                    .thumbnailUrl(imageEntity.getSmallUrl());
            imageLoader.loadImage(iv_content.getContext(), builder.build());
            HtmlFetcher.getDocument(imageEntity.getDetailUrl())
                    .map(document -> {
                        // The download link found on the page replaces the entry's URL before
                        // load() reads it. If either selectFirst finds nothing, it returns null,
                        // the map throws, and onError still calls load() with the URL already
                        // stored.
                        String first = document.selectFirst("a.download_icon").attr("href");
                        imageEntity.setUrl(first);
                        // Returns the HTML of the element right after the first span.light whose
                        // text contains "Size". For example, a label "Size" followed by "2.3 MB"
                        // yields "2.3 MB". With no match, "" is returned and only spaces are
                        // appended to the label.
                        for (Element e : document.selectFirst("div.post_content").select("span.light")) {
                            String               all      = e.text();
                            if (all.contains("Size")) {
                                return e.nextElementSibling().html();
                            }
                        }
                        return "";
                    })
                    .subscribeOn(Schedulers.io())
                    .compose(RxLifecycleUtils.bindToLifecycle(this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (iv_content == null) {
                                return;
                            }
                            // Posts load() to the view's message queue rather than running it
                            // inside the error callback.
                            iv_content.post(() -> {
                                load();
                            });
                        }

                        @Override
                        public void onNext(String s) {
                            if (tv_resolution == null) {
                                return;
                            }
                            tv_resolution.append("   " + s);
                            load();
                        }
                    });

        } else {
            load();
        }
    }

    /**
     * DialogFragment.show commits a transaction, which throws IllegalStateException after the
     * activity has saved its state; such exceptions are printed instead of crashing.
     */
    public void show(FragmentActivity activity) {
        try {
            show(activity.getSupportFragmentManager(), TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setData(@Nullable Object data) {

    }

    /**
     * Streams input into output through a 1 KB buffer until read returns -1. On success it
     * triggers a media scan and shows the saved path. On failure it deletes the partial output and
     * clears targetFile if it pointed there. The input file is deleted in finally whether or not
     * the copy worked.
     */
    public void copy(File input, File output) {
        FileInputStream  in  = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(input);
            out = new FileOutputStream(output);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            refreshAlbum(getActivity(), output.getPath());
            ToastUtils.showSuccess("已保存: " + output.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showError("保存失败, 请重试");
            output.delete();
            if (output.equals(targetFile)) {
                targetFile = null;
            }
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
                input.delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick(R.id.cl_parent)
    void onClick(View v) {
        if (v.getId() == R.id.cl_parent) {
            dismiss();
        }
    }

    @OnClick(R.id.iv_download)
    void onClick() {
        Glide.with(this).asFile().load(imageEntity.getUrl())
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        ToastUtils.showError("保存失败, 请重试");
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        ToastUtils.showInfo("加载中, 请稍后");
                    }

                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        String          tempPath = resource.getPath();
                        BitmapFactory.Options options  = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(tempPath, options);

                        String mimeType = options.outMimeType;

                        // The name is the entry id, or the current milliseconds when the id is
                        // null. Example: id "42" with MIME "image/png" gives IMAGE_SAVE_PATH +
                        // "42.png". Any other non-empty MIME, such as "image/webp", gets ".jpg",
                        // and an empty MIME gets no extension.
                        String targetFilePath = Api.IMAGE_SAVE_PATH + (imageEntity.getId() == null ? System
                                .currentTimeMillis() : imageEntity.getId());


                        if (StringUtils.isNotEmpty(mimeType)) {
                            switch (mimeType) {
                                case "image/png":
                                    targetFilePath += ".png";
                                    break;

                                case "image/gif":
                                    targetFilePath += ".gif";
                                    break;
                                default:
                                    targetFilePath += ".jpg";
                                    break;
                            }
                        }
                        targetFile = new File(targetFilePath);
                        // Any earlier save with the same name is deleted before copying.
                        if (targetFile.exists()) {
                            targetFile.delete();
                        }
                        copy(resource, targetFile);
                    }

                });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the unknown-width download is tracked here; the other Glide targets are not stored.
        if (simpleTarget != null) {
            simpleTarget.onDestroy();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Requires targetFile to have been set by the download button. The grant flags let the chosen
     * app open the content URI on Android N and above.
     */
    public void shareFile() {
        Intent shareIntent = new Intent();
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        shareIntent.setAction(Intent.ACTION_SEND);     // 设置分享行为
        shareIntent.putExtra(Intent.EXTRA_STREAM, getUriFromFile(targetFile));
        shareIntent.setType("image/*");

        startActivity(Intent.createChooser(shareIntent, "分享到"));  // 分享对话框标题
    }

}
