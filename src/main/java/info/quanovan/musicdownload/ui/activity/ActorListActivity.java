/*
 * Shows one person's name, picture and description. All three come from string extras named title,
 * cover and desc on the starting Intent; only the image itself is loaded from the network.
 */
package info.quanovan.musicdownload.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.valberex.dddm.R;

import info.quanovan.musicdownload.util.GlideImageConfig;
import info.quanovan.musicdownload.util.RetrofitClient;

/**
 * 声优/制作人员: 搜索结果带来的名字、头像与简介。
 */
public class ActorListActivity extends BaseActivity {
    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_actor_list;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        Toolbar mToolBar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A missing title extra leaves the action bar title null.
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        mToolBar.setNavigationOnClickListener(v -> finish());
        // Loads the cover URL into iv_cover through the shared image loader. A missing cover extra
        // passes null as the URL.
        RetrofitClient.getImageLoader().loadImage(this, GlideImageConfig.builder()
                .imageView((ImageView) findViewById(R.id.iv_cover))
                .url(getIntent().getStringExtra("cover"))
                .build());
        ((TextView) findViewById(R.id.tv_desc)).setText(getIntent().getStringExtra("desc"));
    }
}
