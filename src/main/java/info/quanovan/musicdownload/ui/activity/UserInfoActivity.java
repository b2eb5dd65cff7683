/*
 * Shows and edits the signed-in user's profile. initData reads the stored UserInfo, fills the
 * name, UID, sign, email, membership and avatar views, and separately fetches the list of
 * selectable GIF avatars. Click handlers open dialogs, built on first use, that change the
 * nickname, signature or password, log out, or change the avatar. An avatar can be changed by
 * picking, cropping and uploading an image, or by choosing a GIF that the server charges points
 * for. The nickname, sign and avatar paths all read the userInfo field filled by that stored read,
 * and they write the changed object back through UserManager. Network calls subscribe on the io
 * scheduler, are bound to the activity lifecycle and deliver on the main thread.
 */
package info.quanovan.musicdownload.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valberex.dddm.R;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.LogUtils;
import com.jess.arms.utils.RxLifecycleUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.yalantis.ucrop.UCrop;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.CommentApi;
import info.quanovan.musicdownload.mvp.model.entity.UpdateAvatarResult;
import info.quanovan.musicdownload.mvp.model.entity.UserInfo;
import info.quanovan.musicdownload.mvp.model.entity.Gif;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.ui.adapter.GifSelectAdapter;
import info.quanovan.musicdownload.ui.view.LoadingDialog;
import info.quanovan.musicdownload.util.GlideImageConfig;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.FileUtils;
import info.quanovan.musicdownload.util.storage.UserManager;
import info.quanovan.musicdownload.util.DialogUtils;
import info.quanovan.musicdownload.util.DateUtils;
import info.quanovan.musicdownload.util.LinkUtils;
import info.quanovan.musicdownload.util.FileSizeUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.RetrofitClient;
import info.quanovan.musicdownload.util.ImageUploader;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class UserInfoActivity extends BaseActivity {
    /**
     * Each dialog is built the first time its row is clicked and reused after that, so anything
     * passed to its builder, such as a prefilled nickname, is fixed at that first build. onDestroy
     * dismisses them all.
     */
    MaterialDialog logoutDialog, nameDialog, signDialog, passwordDialog, gitHintDialog, gifSelectDialog, avatarDialog;
    /**
     * Shared progress dialog created by showLoading and dismissed by the upload and avatar
     * callbacks.
     */
    LoadingDialog loadingDialog;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_uid)
    TextView tv_uid;
    @BindView(R.id.tv_sign)
    TextView tv_sign;
    @BindView(R.id.tv_email)
    TextView tv_email;
    @BindView(R.id.tv_member)
    TextView tv_member;
    @BindView(R.id.ll_member)
    LinearLayout ll_member;
    @BindView(R.id.iv_avatar)
    ImageView iv_avatar;
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    /**
     * Inputs of the password dialog's custom layout. They are bound when that dialog is first
     * built and read by its confirm callback.
     */
    EditText oldPw, newPw, newPw2;
    /**
     * Profile shown on screen, assigned in the stored-read callback of initData. The edit handlers
     * change this same object in place and then save it.
     */
    UserInfo userInfo;
    ImageUploader imageUploader;
    /**
     * Created only when the GIF list arrives. It stays null if that request fails, and the avatar
     * dialog checks for this before opening the GIF grid.
     */
    GifSelectAdapter gifSelectAdapter;
    /**
     * Last tapped GIF position. It lives in a field because the confirmation dialog and its
     * positive callback are built only once, so the callback must read the latest tap instead of a
     * captured one.
     */
    int tempClickPosition;


    /**
     * 获取动态头像列表
     */
    private void getGifAvatar() {
        // Loads the GIF list once per activity. onError is empty, so a failure only leaves
        // gifSelectAdapter null.
        RetrofitClient.getRepositoryManager().obtainRetrofitService(CommentApi.class)
            .getGifs()
            .subscribeOn(Schedulers.io())
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<List<Gif>>() {
            @Override
            public void onNext(List<Gif> gifs) {
                gifSelectAdapter = new GifSelectAdapter(gifs);
                // A tap records its position and asks for confirmation before any request is sent.
                // The actual change happens in updateGifAvatar.
                gifSelectAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
                    tempClickPosition = i;
                    if (gitHintDialog == null) {
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(UserInfoActivity.this);
                        builder.content("确定使用该动态头像吗？继续将上传头像并扣除积分，无法撤回！");
                        builder.positiveText("继续");
                        builder.onPositive((dialog, which) -> {
                            // Guards the callback in case the adapter field is null when the
                            // button is pressed.
                            if (gifSelectAdapter == null) {
                                return;
                            }
                            Gif item = gifSelectAdapter.getItem(tempClickPosition);
                            String url = item.getUrl();
                            updateGifAvatar(url);
                        });
                        builder.negativeText("取消");
                        builder.iconRes(R.drawable.icon1);
                        gitHintDialog = builder.build();
                    }
                    gitHintDialog.show();
                });
            }

            @Override
            public void onError(Throwable e, int code) {

            }
        });
    }

    /**
     * Creates the dialog once and reuses it, so the dismiss calls in other callbacks act on the
     * same instance.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    /**
     * 上传头像／更改头像
     */
    private void updateAvatar(String avatarUrl) {
        // Sends the key returned by the image upload to the server, which answers with the updated
        // profile. Only the avatar is copied into the local userInfo before it is saved, broadcast
        // and drawn.
        RetrofitClient.getRepositoryManager().obtainRetrofitService(CommentApi.class)
            .updateAvatarUrl(avatarUrl)
            .subscribeOn(Schedulers.io())
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver<UserInfo>() {
                @Override
                public void onNext(UserInfo fetched) {
                    loadingDialog.dismiss();
                    // Other local fields, such as a nickname changed earlier in this session, are
                    // kept rather than replaced by the response.
                    userInfo.setAvatar(fetched.getAvatar());
                    UserManager.saveUserInfo(userInfo);
                    // Listeners tagged "USERINFO_UPDATE" receive the same userInfo instance that
                    // was just saved.
                    EventBus.getDefault().post(userInfo, "USERINFO_UPDATE");
                    ToastUtils.showSuccess("上传成功");
                    // Draws the new avatar centre-cropped into a circle with disk caching, the
                    // same config used when the screen first loads.
                    RetrofitClient.getImageLoader()
                        .loadImage(UserInfoActivity.this,
                            GlideImageConfig.builder()
                                .imageView(iv_avatar).centerCrop(true)
                                .circleCrop(true)
                                .url(userInfo.getAvatar())
                                .diskCacheable(true)
                                .build());
                }

                @Override
                public void onError(Throwable e, int code) {
                    loadingDialog.dismiss();
                    ToastUtils.showError("图片上传失败!");
                }
            });
    }

    /**
     * Asks the server to use the chosen GIF url as the avatar. The response carries the new
     * avatar, the remaining score and the points spent, and all of these are applied locally or
     * shown.
     */
    private void updateGifAvatar(String gifUrl) {
        // The spinner stays up until one of the two callbacks below dismisses it.
        showLoading();
        RetrofitClient.getRepositoryManager().obtainRetrofitService(CommentApi.class)
            .useGifAvatar(gifUrl)
            .subscribeOn(Schedulers.io())
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver<UpdateAvatarResult>() {

                @Override
                public void onNext(UpdateAvatarResult result) {
                    // The GIF picker is closed only on success, so after a failure it is still
                    // open for another choice.
                    if(gifSelectDialog != null) gifSelectDialog.dismiss();
                    if(loadingDialog != null) loadingDialog.dismiss();
                    userInfo.setAvatar(result.getAvatar());
                    // The score is replaced with the server's remaining value rather than reduced
                    // locally by the points spent.
                    userInfo.setScore(result.getScore());
                    UserManager.saveUserInfo(userInfo);
                    EventBus.getDefault().post(userInfo, "USERINFO_UPDATE");
                    // The toast appends the points spent from the response, for example 1000 gives
                    // a message ending in "-1000".
                    ToastUtils.showSuccess("上传成功, 积分-"+result.getUseScore());
                    if(iv_avatar != null) {
                        RetrofitClient.getImageLoader()
                            .loadImage(UserInfoActivity.this,
                                GlideImageConfig.builder()
                                    .imageView(iv_avatar).centerCrop(true)
                                    .circleCrop(true)
                                    .url(userInfo.getAvatar())
                                    .diskCacheable(true)
                                    .build());
                    }
                }
                @Override
                public void onError(Throwable e, int code) {
                    loadingDialog.dismiss();
                    // The base observer's onError runs first. This method adds its own failure
                    // toast only when the code is 0 and shows nothing for other codes.
                    super.onError(e, code);
                    if(code == 0) {
                        ToastUtils.showError("动态头像上传失败!");
                    }
                }
            });

    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // Layout inflated by the base activity for this screen.
        return R.layout.activity_userinfo;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

        // Makes the toolbar the action bar and lets its up arrow finish the activity.
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationOnClickListener(view -> finish());
        // Created here and used by onActivityResult to upload cropped images.
        imageUploader =  new ImageUploader();
        // Reads the persisted profile off the main thread and fills the views once it arrives.
        UserManager.readUserInfo()
            .subscribeOn(Schedulers.io())
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver<UserInfo>() {
                @Override
                public void onNext(UserInfo user) {
                    // If the avatar view is not bound, this returns before userInfo is assigned,
                    // so the field stays null.
                    if (null == UserInfoActivity.this.iv_avatar) return;
                    UserInfoActivity.this.userInfo = user;
                    RetrofitClient.getImageLoader()
                        .loadImage(UserInfoActivity.this,
                            GlideImageConfig.builder()
                                .imageView(UserInfoActivity.this.iv_avatar).centerCrop(true)
                                .circleCrop(true)
                                .url(userInfo.getAvatar())
                                .diskCacheable(true)
                                .build());

                    tv_name.setText(userInfo.getNickname());
                    // Picks the membership label from the expiry string. A null expiry asks the
                    // user to activate. An expiry at or past the fixed cutoff counts as permanent.
                    // Otherwise UserManager.isMemberActive decides between active and expired.
                    if (null == userInfo.getExpire()) {
                        tv_member.setText("点击激活会员");
                    } else if (DateUtils.toMillis(userInfo.getExpire()) >= DateUtils.toMillis("2100-01-01")) {
                        tv_member.setText("永久会员已激活");
                        tv_member.setTextColor(ColorUtils.getColor(R.color.colorToolbar_red));
                    } else if (UserManager.isMemberActive(userInfo.getExpire())) {
                        // Shows the first ten characters of the expiry string. This needs a string
                        // at least ten characters long, or substring throws.
                        tv_member.setText("已激活 " + userInfo.getExpire().substring(0, 10) + " 到期");
                        tv_member.setTextColor(ColorUtils.getColor(R.color.colorToolbar_red));
                    } else {
                        tv_member.setText("会员已过期");
                        tv_member.setTextColor(ColorUtils.getColor(R.color.colorToolbar_red));
                    }
                    tv_sign.setText(userInfo.getSign());
                    tv_email.setText(userInfo.getEmail());
                    tv_uid.setText("UID: " + userInfo.getUid());
                }
            });
        // Started right after the stored read is subscribed, so the GIF list may arrive before or
        // after userInfo is set.
        getGifAvatar();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result for REQUEST_PICK_IMAGE is treated as a picked image. It goes to UCrop for a 1:1 crop
        // of at most 200×200, written to the temp file avatar.png.
        if (resultCode == RESULT_OK && requestCode == FileUtils.REQUEST_PICK_IMAGE) {
            // Uri of the picked image. A null Uri ends the flow with nothing shown.
            Uri url = data.getData();
            if (null != url) {
                LogUtils.debugInfo("文件大小 1:" + url.getPath());
                UCrop uCrop = UCrop.of(url, FileUtils.getTempUri(UserInfoActivity.this, "avatar.png"));
                uCrop.withAspectRatio(1, 1);
                uCrop.withMaxResultSize(200, 200);
                uCrop.start(UserInfoActivity.this);
            }
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {//来自裁剪完成
            Uri url = UCrop.getOutput(data);
            if (null == url) return;
            LogUtils.debugInfo("文件大小 2:" + FileSizeUtils.formatSize(url.getPath()));
            // This spinner is dismissed either by the failure branch of the upload handler or by
            // updateAvatar's callbacks.
            showLoading();

            // Uploads the cropped file, resolved to a path, with the UID as a string and the
            // current avatar value. On success the returned key is passed to updateAvatar, which
            // records it on the server.
            imageUploader.upload(new File(FileUtils.getPath(this, url)), String.valueOf(userInfo.getUid()), userInfo.getAvatar(), UserInfoActivity.this,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // An upload that is not OK ends here with an error toast, and the profile
                        // is left unchanged.
                        if (!info.isOK()) {
                            loadingDialog.dismiss();
                            LogUtils.debugInfo(info.error);
                            ToastUtils.showError("图片上传失败!");
                            return;
                        }
                        updateAvatar(key);
                    }
                });
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Throwable error = UCrop.getError(data);
            error.printStackTrace();
            Toast.makeText(UserInfoActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * One handler for six clickable views, chosen by view id.
     */
    @OnClick({R.id.fl_avatar, R.id.tv_logout, R.id.ll_member, R.id.ll_name, R.id.ll_sign, R.id.ll_email})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_avatar:
                // The positive button opens the image picker, whose result returns through
                // onActivityResult with REQUEST_PICK_IMAGE. The neutral button opens the GIF grid.
                if (avatarDialog == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.content("动态头像需扣除积分，首次扣5000，后续扣1000。上传普通头像不扣积分。\n请勿上传色情、政治敏感、恐怖等违规图片，否则被发现后将永久关闭上传头像功能");
                    builder.positiveText("上传头像");
                    builder.onPositive((dialog, which) -> {
                        FileUtils.pickImage(UserInfoActivity.this);
                    });
                    builder.negativeText("取消");
                    builder.neutralText("动态头像");
                    builder.onNeutral((dialog, which) -> {
                        // The adapter is null when the GIF list failed or has not arrived yet, so
                        // an error toast is shown instead of an empty grid.
                        if (gifSelectAdapter == null) {
                            ToastUtils.showError("动态头像资源获取失败, 请尝试重新打开用户信息页面！");
                            return;
                        }
                        if (gifSelectDialog == null) {
                            MaterialDialog.Builder builder1 = new MaterialDialog.Builder(this);
                            builder1.title("选择动态头像");
                            builder1.dividerColorRes(R.color.bar_divider);
                            // Shows the GIFs in a four-column grid inside the dialog.
                            builder1.adapter(gifSelectAdapter, new GridLayoutManager(UserInfoActivity.this, 4));
                            builder1.positiveText("取消");
                            gifSelectDialog = builder1.build();
                        }
                        gifSelectDialog.show();
                    });
                    // Back and outside taps do not close this dialog; only its buttons do.
                    builder.cancelable(false);
                    avatarDialog = builder.build();
                }
                avatarDialog.show();
                break;
            case R.id.ll_member:
                LinkUtils.openMembershipPage(this);
                break;
            case R.id.ll_name:
                if (nameDialog == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(UserInfoActivity.this);
                    builder.title("修改昵称");
                    // Prefilled with the nickname at the time of first build. An empty value is
                    // allowed because the range starts at 0, with at most 20 characters.
                    builder.input("最多20字符", userInfo.getNickname(), true, (dialog, input) -> {});
                    builder.inputRange(0, 20);
                    builder.positiveText("确认修改");
                    builder.onPositive((dialog, which) -> {
                        // Unchanged text sends no request.
                        dialog.cancel();
                        if (dialog.getInputEditText().getText().toString().equals(userInfo.getNickname())) {
                            return;
                        }
                        RetrofitClient.getRepositoryManager().obtainRetrofitService(CommentApi.class)
                            .updateNickname(userInfo.getUid(), dialog.getInputEditText().getText().toString())
                            .doOnNext(s -> {
                                userInfo.setNickname(dialog.getInputEditText().getText().toString());
                                UserManager.saveUserInfo(userInfo);
                            })
                            .subscribeOn(Schedulers.io())
                            .compose(RxLifecycleUtils.bindToLifecycle(this))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new NickNameSubscriber(UserInfoActivity.this));
                    });
                    nameDialog = builder.build();
                }
                nameDialog.show();
                break;
            case R.id.ll_sign:
                if (signDialog == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(UserInfoActivity.this);
                    builder.title("修改个签");
                    // Same flow as the nickname dialog, applied to the signature.
                    builder.input("最多20字符", userInfo.getSign(), true, (dialog, input) -> {});
                    builder.inputRange(0, 20);
                    builder.positiveText("确认修改");
                    builder.onPositive((dialog, which) -> {
                        dialog.cancel();
                        // Unchanged text sends no request.
                        if (dialog.getInputEditText().getText().toString().equals(userInfo.getSign())) {
                            return;
                        }
                        RetrofitClient.getRepositoryManager().obtainRetrofitService(CommentApi.class)
                            .updateSign(userInfo.getUid(), dialog.getInputEditText().getText().toString())
                            .doOnNext(s -> {
                                userInfo.setSign(dialog.getInputEditText().getText().toString());
                                UserManager.saveUserInfo(userInfo);
                            })
                            .subscribeOn(Schedulers.io())
                            .compose(RxLifecycleUtils.bindToLifecycle(this))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SignSubscriber(UserInfoActivity.this));
                    });
                    signDialog = builder.build();
                }
                signDialog.show();
                break;
            case R.id.tv_logout:
                if (logoutDialog == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(UserInfoActivity.this);
                    builder.title("提醒");
                    builder.content("退出登录后您将无法享受到同步及会员功能, 确定退出吗?");
                    builder.positiveText("继续退出");
                    builder.neutralText("取消");
                    builder.onPositive((dialog, which) -> {
                        // Logs out, then posts "LOGOUT" with an empty string. The subscriber's
                        // item comes from a 500 ms timer, so it arrives half a second after the
                        // event is posted.
                        UserManager.logout()
                            .flatMap(str -> {
                                EventBus.getDefault().post("", "LOGOUT");
                                return Observable.timer(500, TimeUnit.MILLISECONDS);
                            })
                            .subscribeOn(Schedulers.io())
                            .compose(RxLifecycleUtils.bindToLifecycle(this))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new LogoutSubscriber(UserInfoActivity.this));
                    });
                    // The neutral button only cancels, so logout happens only through the positive
                    // button.
                    builder.onNeutral((dialog, which) -> dialog.cancel());
                    logoutDialog = builder.build();
                }
                logoutDialog.show();
                break;
            // The email row opens the password-change dialog.
            case R.id.ll_email:

                if ( passwordDialog == null) {
                    // The custom layout is inflated once, and its three fields are kept in fields
                    // for the confirm callback.
                    View layout = getLayoutInflater().inflate(R.layout.md_password_update, null);
                    oldPw = layout.findViewById(R.id.et_old);
                    newPw = layout.findViewById(R.id.et_new);
                    newPw2 = layout.findViewById(R.id.et_new2);
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(UserInfoActivity.this);
                    builder.title("修改密码");
                    builder.customView(layout, false);
                    builder.positiveText("确定修改");
                    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The checks run in order and stop at the first one that fails with a
                            // warning. The dialog stays open because autoDismiss is off.
                            if (StringUtils.isEmpty(oldPw.getText().toString().length())) {
                                ToastUtils.showWarning("请输入旧密码!");
                                return;
                            }
                            // The new password must be at least 6 characters, so "12345" is
                            // rejected and "123456" passes.
                            if (newPw.getText().toString().length() < 6) {
                                ToastUtils.showWarning("新密码长度不能低于6位!");
                                return;
                            }
                            if (oldPw.getText().toString().equals(newPw2.getText().toString())) {
                                ToastUtils.showWarning("新密码不能跟老密码一样!");
                                return;
                            };
                            // The new password and its repeat must match exactly.
                            if(!newPw.getText().toString().equals(newPw2.getText().toString())) {
                                ToastUtils.showWarning("两次密码不一致!");
                                return;
                            }
                            // Closed by hand only after every check passes, because autoDismiss is
                            // false.
                            dialog.dismiss();
                            RetrofitClient.getRepositoryManager().obtainRetrofitService(CommentApi.class)
                                .changePassword(oldPw.getText().toString(),
                                    newPw.getText().toString())
                                .subscribeOn(Schedulers.io())
                                .compose(RxLifecycleUtils.bindToLifecycle(UserInfoActivity.this))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<ApiResult>() {
                                    @Override
                                    public void onNext(ApiResult apiResponseResult) {
                                        ToastUtils.showSuccess("修改成功");
                                    }

                                    @Override
                                    public void onError(Throwable e, int code) {
                                        // As with the GIF avatar, the local failure toast appears
                                        // only when the code is 0.
                                        super.onError(e, code);
                                        if(code == 0) {
                                            ToastUtils.showError("操作失败!");
                                        }
                                    }
                                });
                        }
                    });
                    // Keeps the dialog open when a button is pressed, so a failed check leaves the
                    // typed text in place.
                    builder.autoDismiss(false);
                    passwordDialog = builder.build();
                }
                passwordDialog.show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Passes every dialog field. Dialogs that were never opened are still null at this point.
        DialogUtils.dismissAll(loadingDialog, logoutDialog, nameDialog, signDialog, passwordDialog, gitHintDialog, gifSelectDialog, avatarDialog);
        super.onDestroy();
    }




    /**
     * Receives "ACTIVATED" events on the main thread. It ignores the string payload and only
     * replaces the membership label.
     */
    @Subscriber(tag = "ACTIVATED", mode = ThreadMode.MAIN)
    public void switchDataSource(String name) {
        tv_member.setText("恭喜您,已激活会员功能");
    }


}
