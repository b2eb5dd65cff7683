/*
 * Shows the comments for one link in a paged, pull-to-refresh list, lets a logged-in user post,
 * reply to and report comments, and mixes native ad items into the list. fetchData clears the
 * cursor maxId and calls getComment, whose result replaces the adapter data, while the load-more
 * listener calls getComment again with the last loaded id so the result is appended. Clicking a
 * comment stores it in targetComment, which the action popup, the reply dialog and the report flow
 * all read later. onResume may request a fresh ad, and onADLoaded removes the previous ad item at
 * adPosition before inserting the new one.
 */
package info.quanovan.musicdownload.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valberex.dddm.R;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.LogUtils;
import com.jess.arms.utils.RxLifecycleUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.popup.QMUIListPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.CommentApi;
import info.quanovan.musicdownload.mvp.model.entity.ImageData;
import info.quanovan.musicdownload.mvp.model.entity.UserInfo;
import info.quanovan.musicdownload.mvp.model.entity.Comment;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.ui.activity.AnimeDetailActivity;
import info.quanovan.musicdownload.ui.activity.LoginActivity;
import info.quanovan.musicdownload.ui.adapter.CommentAdapter;
import info.quanovan.musicdownload.ui.base.LazyFragment;
import info.quanovan.musicdownload.util.storage.ThemeUtils;
import info.quanovan.musicdownload.util.storage.AdConfig;
import info.quanovan.musicdownload.util.storage.UserManager;
import info.quanovan.musicdownload.util.DateUtils;
import info.quanovan.musicdownload.util.LinkUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.RetrofitClient;
import info.quanovan.musicdownload.util.rx.RetryOnError;
import info.quanovan.musicdownload.util.MiniProgramUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class CommentFragment extends LazyFragment {
    /**
     * Shared source of randomness for the ad item's index and for its add-score flag.
     */
    Random random = new Random();
    /**
     * Paging cursor: null makes the next getComment result replace the list, otherwise it holds
     * the id of the last loaded item and is sent so the server returns the following page.
     */
    Long maxId = null;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    CommentAdapter commentAdapter;
    MaterialDialog commentDialog;
    MaterialDialog commentHideDialog;
    //评论隐藏提示dialog

    Comment targetComment;
    /**
     * Set in initView from the separately inflated empty layout, not by view binding; getComment
     * writes the comments-closed message into it.
     */
    TextView tv_hint;
    View emptyView;

    private NativeUnifiedAD mAdManager; //声明原生广告的实例
    private NativeUnifiedADData mAdData;
    /**
     * Adapter index of the ad item placed by onADLoaded, null until the first ad arrives, so the
     * first load has no old item to remove.
     */
    private Integer adPosition;



    /**
     * The popup is built only once; later calls just reshow it at the new anchor. Its item
     * listener reads targetComment at click time, so report and reply act on the comment clicked
     * most recently.
     */
    private void initListPopupIfNeed(View anchorView) {
        if (anchorView == null) {
            return;
        }
        if (mListPopup == null) {
            String[] listItems = new String[]{
                    "举报", "回复",
            };
            List<String> data = new ArrayList<>();
            Collections.addAll(data, listItems);

            ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.simple_list_item, data);
            mListPopup = new QMUIListPopup(getContext(), QMUIPopup.DIRECTION_NONE, adapter);
            mListPopup.create(QMUIDisplayHelper.dp2px(getContext(), 200), QMUIDisplayHelper.dp2px(getContext(), 200), (parent, view, position, id) -> {
                switch (position) {
                    case 0:
                        // Without login, isLogin opens the login screen and this return skips the
                        // dismiss, leaving the popup open.
                        if (!isLogin()) {
                            return;
                        }
                        reportComment(targetComment.getId());
                        break;
                    case 1:
                        showCommentDialog();
                        break;
                }
                mListPopup.dismiss();
            });
        }

        mListPopup.setAnimStyle(QMUIPopup.ANIM_GROW_FROM_CENTER);
        mListPopup.setPreferredDirection(QMUIPopup.DIRECTION_TOP);
        mListPopup.show(anchorView);
    }
    QMUIListPopup mListPopup;

    /**
     * Requests one ad through loadData(1); the result arrives asynchronously in onADLoaded, which
     * may run after the view is gone.
     */
    private void loadAd() {
        mAdManager = new NativeUnifiedAD(getActivity(), "YOUR_AD_PLACEMENT_ID", new NativeADUnifiedListener() {
                    //拉取原生广告监听器
                    @Override
                    public void onADLoaded(List<NativeUnifiedADData> list) {
                        // The adapter is created in initData, so an ad arriving earlier is
                        // ignored.
                        if (commentAdapter == null) {
                            return;
                        }
                        if (list != null && list.size() > 0) {//广告加载成功回调
                            // An earlier ad is already in the list: its data is destroyed and its
                            // item removed, the removal only when the stored index is still inside
                            // the list.
                            if (adPosition != null) {
                                mAdData.destroy();
                                if (StringUtils.isNotEmpty(commentAdapter.getData()) && commentAdapter.getData().size() > adPosition) {
                                    commentAdapter.remove(adPosition);
                                }
                            }

                            mAdData = list.get(0);

                            //广告数据组装
                            Comment comment = new Comment();
                            comment.setType("COMMENT_AD");
                            comment.setNativeUnifiedADData(mAdData);
                            comment.setAddScore(random.nextInt(2) == 1 ? true : false);

                            // Placement: an empty list gets index 0, more than two items get 0 or
                            // 1, and one or two items get a random index below the size, e.g. size
                            // 1 gives 0 and size 2 gives 0 or 1, so the ad always lands among the
                            // first two rows.
                            if (StringUtils.isEmpty(commentAdapter.getData()) || commentAdapter.getData().size() == 0) {
                                adPosition = 0;
                            } else if(commentAdapter.getData().size() > 2) {
                                adPosition = random.nextInt(2);
                            }else {
                                adPosition = random.nextInt(commentAdapter.getData().size());
                            }
                            commentAdapter.addData(adPosition, comment);
                            // Marks the load-more footer as ended after the ad is inserted.
                            commentAdapter.loadMoreEnd();
                        }


                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        //广告拉取失败回调
                    }
                }
        );
        mAdManager.loadData(1); //加载广告
    }



    /**
     * Link and title go into the arguments bundle; every request and the load-more listener read
     * them back through getArguments.
     */
    public static CommentFragment newInstance(String link, String title) {
        CommentFragment fragment = new CommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("link", link);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Empty content only shows a toast and sends nothing. On success the server result is
     * discarded and a local Comment is built from the current user's info, the typed content and
     * the current time, then shown at the top of the list.
     */
    public void addComment(String content, Long replyId, Integer replyUid, String replyNickname) {
        if (StringUtils.isEmpty(content)) {
            ToastUtils.show("请输入评论内容!");
            return;
        }
        RetrofitClient.getInstance().obtainRetrofitService(CommentApi.class)
                .sendComment(getArguments().getString("link"), content, replyId, replyUid, true, getArguments().getString("title"))
                .map(apiResult -> {
                    UserInfo userInfo = UserManager.getUserInfo();
                    Comment comment = new Comment();
                    comment.setAvatar(userInfo.getAvatar());
                    comment.setContent(content);
                    comment.setUid(userInfo.getUid());
                    comment.setNickname(userInfo.getNickname());
                    comment.setCreateTime(DateUtils.format(System.currentTimeMillis(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")));
                    comment.setReplyUid(replyUid);
                    comment.setReplyNickname(replyNickname);
                    return comment;
                }).subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Comment>() {
                    @Override
                    public void onNext(Comment comment) {
                        commentAdapter.addData(0, comment);
                        ToastUtils.showSuccess("评论成功!");
                    }

                    @Override
                    public void onError(Throwable throwable, int code) {
                        super.onError(throwable, code);
                        // Only code 0 gets this toast; other codes are left to
                        // BaseObserver.onError.
                        if (code == 0) {
                            ToastUtils.show("操作失败!");
                        }
                    }
                });
    }

    @Override
    public void fetchData() {
        // Resetting the cursor makes the coming result replace the list instead of appending to
        // it.
        maxId = null;
        refreshLayout.setRefreshing(true);
        getComment(getArguments().getString("link"), getArguments().getString("title"));
    }

    public void getComment(String link, String favoritesTitle) {
        LogUtils.debugInfo("maxId: "+maxId);
        // With comments disabled no request is made; the spinner stops and the hint explains why.
        if (!AdConfig.isCommentEnabled()) {
            refreshLayout.setRefreshing(false);
            tv_hint.setText("评论已关闭，可前往设置页面打开~");
            return;
        }
        // Each request fails after 3 seconds without a response, and retries are driven by
        // RetryOnError; results are delivered on the main thread and dropped with the fragment's
        // lifecycle.
        RetrofitClient.getInstance().obtainRetrofitService(CommentApi.class)
                .getComments(link, favoritesTitle, maxId)
                .subscribeOn(Schedulers.io())
                .timeout(3, TimeUnit.SECONDS)
                .retryWhen(new RetryOnError(1, 1))
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<Comment>>() {
                    @Override
                    public void onNext(List<Comment> comments) {
                        // A null refreshLayout means the views were already unbound, so the result
                        // is dropped.
                        if (refreshLayout == null) {
                            return;
                        }
                        refreshLayout.setRefreshing(false);
                        // The current ad is inserted into every received page with the same index
                        // rule as onADLoaded, so adPosition follows the latest insertion.
                        if (mAdData != null) {
                            //广告数据组装
                            Comment comment = new Comment();
                            comment.setType("COMMENT_AD");
                            comment.setNativeUnifiedADData(mAdData);
                            comment.setAddScore(random.nextInt(2) == 1 ? true : false);

                            if (comments.size() == 0) {
                                adPosition = 0;
                            } else if(comments.size() > 2) {
                                adPosition = random.nextInt(2);
                            }else {
                                adPosition = random.nextInt(comments.size());
                            }
                            comments.add(adPosition, comment);
                        }


                        if (maxId == null) {
                            commentAdapter.setNewData(comments);
                        } else {
                            commentAdapter.addData(comments);
                        }
                        // Because the ad sits at index 0 or 1, the last item of a list longer than
                        // one is always a comment, e.g. 20 comments plus the ad set maxId to the
                        // 20th comment's id. A one-item page leaves maxId unchanged.
                        if (comments.size() > 1) {
                            maxId = comments.get(comments.size() -1).getId();
                        }
                        // A full page is 20 comments, 21 with the ad; only an exactly full page
                        // keeps load-more open, e.g. 15 comments plus the ad give 16 and end
                        // loading.
                        int size = mAdData != null ? 21 : 20;
                        if (comments.size() == size) {
                            commentAdapter.loadMoreComplete();
                        }else {
                            commentAdapter.loadMoreEnd();
                        }

                    }

                    @Override
                    public void onError(Throwable throwable, int code) {
                        super.onError(throwable, code);
                        refreshLayout.setRefreshing(false);
                        // The load-more footer shows failure only for pages after the first; a
                        // failed first load just stops the spinner.
                        if (maxId != null) {
                            commentAdapter.loadMoreFail();
                        }
                        if (code == 0) {
                            ToastUtils.show("评论拉取失败!");
                        }
                    }

                });
    }

    @Override
    public void setData(@Nullable Object data) {
    }


    /**
     * The adapter starts with no data and uses the empty view from initView; load-more calls
     * getComment with the current maxId, while pull-to-refresh calls fetchData to start over.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        updateThemeColor();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        commentAdapter = new CommentAdapter(null);
        commentAdapter.setEnableLoadMore(true);
        commentAdapter.bindToRecyclerView(recyclerView);
        commentAdapter.setEmptyView(emptyView);
        commentAdapter.setOnLoadMoreListener(() -> getComment(getArguments().getString("link"), getArguments().getString("title")), recyclerView);
        recyclerView.setAdapter(commentAdapter);
        refreshLayout.setOnRefreshListener(this::fetchData);
        commentAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Comment comment = (Comment) adapter.getItem(position);
            // Child clicks are handled only for item type 0; tapping the avatar opens a preview of
            // the avatar image.
            if (comment.getItemType() != 0) {
                return;
            }
            int id = view.getId();
            if (id == R.id.iv_face) {
                ImageData imageData = new ImageData();
                imageData.setUrl(comment.getAvatar());
                PreviewImageFragment.newInstance(imageData).show(getActivity());
            }
        });

        commentAdapter.setOnItemClickListener((adapter, view, position) -> {
            Comment comment = (Comment) adapter.getItem(position);
            if (comment == null) {
                return;
            }
            // Items with a positive item type are not replied to; their code is opened as a link
            // instead.
            if (comment.getItemType() > 0) {
                LinkUtils.openLink(comment.getCode(), "请下载浏览器");
                return;
            }
            // A comment without a user id cannot be replied to, so targetComment is left
            // unchanged.
            if(comment.getUid() == null) {
                ToastUtils.show("该用户来自火星, 您不能回复它~");
                return;
            }
            targetComment = comment;
            // A comment reported five or more times opens the hidden-comment dialog instead of the
            // popup. The dialog is built once and reads targetComment when its button is pressed,
            // so the launched path carries the latest clicked id.
            if(comment.getReportCount() >= 5) { //举报5次就隐藏了
                if(commentHideDialog == null){
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                    builder.content("该评论已被隐藏, 您可以前往微信小程序查看");
                    builder.positiveText("打开");
                    builder.negativeText("取消");
                    builder.onPositive((dialog, which) -> {
                        MiniProgramUtil.getInstance().launch("pages/detail/detail?id="+targetComment.getId());
                    });
                    commentHideDialog = builder.build();
                }
                commentHideDialog.show();
                return;
            }
            // Anchors the report/reply popup at the clicked item's content text.
            initListPopupIfNeed(view.findViewById(R.id.tv_content));

        });

        // Returns false on every path, so a long press is never marked as handled.
        commentAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            Comment comment = (Comment) adapter.getItem(position);
            if(comment == null){
                return false;
            }
            return false;
        });

    }
    /**
     * The empty layout is inflated on its own and kept in emptyView and tv_hint; initData hands
     * emptyView to the adapter, so it needs this to have run first. The returned view is the
     * fragment's main layout.
     */
    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.comment_empty_view,null);
        tv_hint = view.findViewById(R.id.tv_hint);
        emptyView = view;
        return inflater.inflate(R.layout.fragment_default, null);
    }

    /**
     * Besides reporting the login state, a false result also starts LoginActivity, so callers just
     * return on false.
     */
    public boolean isLogin() {
        boolean login = UserManager.isLogin();
        if (!login) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
        return login;
    }

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {
    }

    /**
     * Releases the held ad data when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mAdData != null) {
            mAdData.destroy();
        }
    }


    /**
     * Ad data already held is resumed. Users without VIP get a fresh ad, which replaces the old
     * item in onADLoaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(mAdData != null) {
            mAdData.resume();
        }
        // UserManager.loadAd emits whether an ad should be shown; only true triggers a new
        // request.
        UserManager.loadAd(this).subscribe(new BaseObserver<Boolean>() {
            @Override
            public void onNext(Boolean isLoadAd) {
                if (isLoadAd) {
                    loadAd();
                }
            }
        });
    }

    /**
     * On success the report dialog is shown through the host activity using targetComment's id;
     * only code 0 failures get a toast here.
     */
    public void reportComment(long id) {
        RetrofitClient.getInstance().obtainRetrofitService(CommentApi.class)
                .report(id)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult apiResult) {
                        showReportCommentDialog();
                    }

                    @Override
                    public void onError(Throwable throwable, int code) {
                        super.onError(throwable, code);
                        if (code == 0) {
                            ToastUtils.show("操作失败!");
                        }
                    }
                });
    }


    /**
     * Requires a context and a login. The dialog is built once and later only its title is
     * changed, so the submit handler reads targetComment when pressed to decide between a reply
     * and a new comment.
     */
    void showCommentDialog() {
        if(getContext() == null){
            return;
        }
        if (!isLogin()) {
            return;
        }
        String title;
        if(targetComment != null){
            title = "回复: " + targetComment.getNickname();
        }else {
            title = "添加评论";
        }

        if(commentDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
            builder.title(title);
            builder.input("评论违规可能会使账号被封哦~", "", false, (dialog, input) -> {
            });
            // Limits the input to at most 100 characters.
            builder.inputRange(0, 100);
            builder.positiveText("提交");
            builder.onPositive((dialog, which) -> {
                // The dialog closes first; the input is still read afterwards and then cleared, so
                // the next opening starts empty.
                dialog.cancel();
                Long replyId = null;
                Integer replyUid = null;
                String replyNickname = null;
                if(targetComment != null){
                    replyId = targetComment.getId();
                    replyUid = targetComment.getUid();
                    replyNickname = targetComment.getNickname();
                }
                addComment(dialog.getInputEditText().getText().toString(), replyId, replyUid, replyNickname);
                dialog.getInputEditText().setText("");
            });

            commentDialog = builder.build();
        }else {
            commentDialog.setTitle(title);
        }
        commentDialog.show();
    }

    public void showCommentDialogByFab() {
        // Clearing the target makes the dialog title and submit handler post a top-level comment
        // rather than a reply.
        targetComment = null;
        showCommentDialog();
    }


    public void showReportCommentDialog(){
        // The host must be AnimeDetailActivity, otherwise this cast throws ClassCastException.
        AnimeDetailActivity activity = (AnimeDetailActivity) getActivity();
        if(activity != null){
            activity.showReportCommentDialog(targetComment.getId());
        }
    }


    public void updateThemeColor() {
        // Returns while the refresh layout is not bound yet, so this is a no-op before view
        // binding.
        if(refreshLayout == null){
            return;
        }
        refreshLayout.setColorSchemeResources(ThemeUtils.getColorRes());
    }
}
