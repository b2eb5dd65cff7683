/*
 * Shows each Episode as one reader image in a Fresco SimpleDraweeView. For each row, convert
 * builds request headers, with a Referer unless the host is exempt. It makes a controller builder
 * from an image pipeline tied to those headers and attaches a listener that resizes the view to
 * the loaded image. The referer must be set through setReferer before rows bind.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.valberex.dddm.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilderSupplier;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import info.quanovan.musicdownload.image.ImageRequestHelper;
import info.quanovan.musicdownload.mvp.model.entity.Episode;

import java.util.List;

import okhttp3.Headers;

public class ComicsReaderAdapter extends BaseQuickAdapter<Episode, BaseViewHolder> {

  /**
   * Referer value sent with image requests; OkHttp's Headers.Builder.add rejects a null value, so
   * it must be set before binding.
   */
  private String referer;
  /**
   * Shared across rows and overwritten on every bind, so it only holds the headers of the most
   * recent row.
   */
  Headers headers;

  public ComicsReaderAdapter(@Nullable List<Episode> data) {
    super(R.layout.item_reader_image, data);
  }

  @Override protected void convert(BaseViewHolder helper, Episode item) {
    final SimpleDraweeView draweeView = ((SimpleDraweeView)helper.itemView);
    // images from this host are requested without a Referer header
    if (item.getLink().startsWith("http://si1.go2yd.com")){
      headers = new Headers.Builder()
          .build();
    }else{
      headers = new Headers.Builder()
          .add("Referer", getReferer())
          .build();
    }

    // A fresh controller builder is made per bind, because the pipeline factory takes the headers
    // just built for this row.
    PipelineDraweeControllerBuilder draweeControllerBuilder = new PipelineDraweeControllerBuilderSupplier(mContext, ImageRequestHelper.getImagePipelineFactory(mContext, headers, true), null).get();
    draweeControllerBuilder.setControllerListener(new BaseControllerListener<ImageInfo>() {
      @Override
      public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
        // Once the image is known, height becomes wrap_content and the aspect ratio follows the
        // image. An 800x1200 page gives 0.667, so the view's height follows its width at the
        // image's proportions.
        if (imageInfo != null) {
          draweeView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
          draweeView.setAspectRatio( (float) imageInfo.getWidth() / imageInfo.getHeight());
        }
      }
    });


    // From API 21 the theme-aware getDrawable overload is used; older versions fall back to the
    // one-argument form.
    if(Build.VERSION.SDK_INT >= 21){
      draweeView.getHierarchy().setProgressBarImage(this.mContext.getResources().getDrawable(R.drawable.reader_progress, this.mContext.getTheme()), ScalingUtils.ScaleType.CENTER_INSIDE);
    }else{
      draweeView.getHierarchy().setProgressBarImage(this.mContext.getResources().getDrawable(R.drawable.reader_progress), ScalingUtils.ScaleType.CENTER_INSIDE);
    }
    ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(item.getLink()));
    // Progressive rendering lets a partly loaded image show while the rest arrives.
    imageRequestBuilder.setProgressiveRenderingEnabled(true);

    // Passing the view's current controller lets Fresco reuse it when a row is recycled; tapping a
    // failed image retries the load.
    draweeControllerBuilder
        .setOldController(draweeView.getController())
        .setTapToRetryEnabled(true)
        .setAutoPlayAnimations(true)
        .setTapToRetryEnabled(true);
    draweeControllerBuilder.setImageRequest(imageRequestBuilder.build());
    draweeView.setController(draweeControllerBuilder.build());
  }

  public String getReferer() {
    return referer;
  }

  public void setReferer(String referer) {
    this.referer = referer;
  }
}
