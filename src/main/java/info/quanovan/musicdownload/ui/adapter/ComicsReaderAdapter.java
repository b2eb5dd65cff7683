package info.quanovan.musicdownload.ui.adapter;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.valberex.dddm.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.u91au940u928u940_2;
import com.facebook.drawee.backends.pipeline.u92au940u92au941u932u94du938_2;
import com.facebook.drawee.controller.u91cu94bu930u938u947_2;
import com.facebook.drawee.drawable.u915u932u94du92fu93eu923;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import imaging.pipeline.image.meta.ImageInfo;
import info.quanovan.musicdownload.image.ImageRequestHelper;
import info.quanovan.musicdownload.mvp.model.entity.Episode;

import java.util.List;

import okhttp3.Headers;

/**
 * Shows one reader image per Episode link. Each image's height follows its own aspect ratio once
 * it has loaded.
 */
public class ComicsReaderAdapter extends BaseQuickAdapter<Episode, BaseViewHolder> {

  private String referer;
  /**
   * Overwritten on every bind, so it only holds the headers of the last bound item.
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
      // setReferer must be called before binding links from other hosts, as OkHttp rejects a null
      // header value.
      headers = new Headers.Builder()
          .add("Referer", getReferer())
          .build();
    }

    // A new controller builder is made on every bind, backed by a pipeline built from this item's
    // headers.
    u91au940u928u940_2 draweeControllerBuilder = new u92au940u92au941u932u94du938_2(mContext, ImageRequestHelper.getImagePipelineFactory(mContext, headers, true), null).get();
    draweeControllerBuilder.अंक(new u91cu94bu930u938u947_2<ImageInfo>() {
      @Override
      public void जोरसे(String id, ImageInfo imageInfo, Animatable anim) {
        if (imageInfo != null) {
          // Once the image size is known, wrap content and width / height set the shown height;
          // e.g. 800x1200 gives a ratio of 0.667.
          draweeView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
          draweeView.setAspectRatio( (float) imageInfo.getWidth() / imageInfo.getHeight());
        }
      }
    });


    // The getDrawable overload that takes a Theme exists only from API 21. Older versions use the
    // one-argument form.
    if(Build.VERSION.SDK_INT >= 21){
      draweeView.getHierarchy().लिए(this.mContext.getResources().getDrawable(R.drawable.reader_progress, this.mContext.getTheme()), u915u932u94du92fu93eu923.u91cu94bu930u938u947_2.चीनी);
    }else{
      draweeView.getHierarchy().लिए(this.mContext.getResources().getDrawable(R.drawable.reader_progress), u915u932u94du92fu93eu923.u91cu94bu930u938u947_2.चीनी);
    }
    ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.लिए(Uri.parse(item.getLink()));
    imageRequestBuilder.सारा(true);

    ((u91au940u928u940_2) ((u91au940u928u940_2) ((u91au940u928u940_2) draweeControllerBuilder
        .प्रौद्योगिकी(draweeView.getController()))
        .क्रेडिट(true))
        .ने(true))
        .क्रेडिट(true);
    draweeControllerBuilder.सारा(imageRequestBuilder.जोरसेकहो());
    // The new controller is set on every bind, so a recycled view does not keep the previous
    // page's request.
    draweeView.setController(draweeControllerBuilder.build());
  }

  public String getReferer() {
    return referer;
  }

  public void setReferer(String referer) {
    this.referer = referer;
  }
}
