/*
 * Shows a pull-to-refresh list of comments from the comment API, filtered by the "type" argument
 * set in newInstance, and in "SELF" lists lets a long press delete a comment after a confirmation
 * dialog. initData sets up the adapter, the click handlers and the refresh listener. fetchData
 * (the lazy first load) and swipe refresh both run loadData, whose result replaces the adapter
 * data on the main thread. For deletion, the long-press handler stores the chosen comment in the
 * delComment field, the dialog's positive button reads it, and the item is removed locally once
 * the server answers. Both requests are bound to the fragment lifecycle.
 */
package info.quanovan.musicdownload.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valberex.dddm.R;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.RxLifecycleUtils;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.CommentApi;
import info.quanovan.musicdownload.mvp.model.entity.Comment;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.ui.adapter.CommentManageAdapter;
import info.quanovan.musicdownload.ui.base.LazyFragment;
import info.quanovan.musicdownload.util.storage.ThemeUtils;
import info.quanovan.musicdownload.util.storage.UserManager;
import info.quanovan.musicdownload.util.DialogUtils;
import info.quanovan.musicdownload.util.LinkUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.RetrofitClient;
import info.quanovan.musicdownload.util.rx.RetryOnError;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class CommentManageFragment extends LazyFragment {


    /**
     * Filled in by CommentManageFragment_ViewBinding and set back to null on unbind, which is why
     * the request callbacks check refreshLayout for null before using it.
     */
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout  refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView        recyclerView;

    /**
     * Created empty in initData. loadData replaces its whole list, and delComment removes single
     * entries from it.
     */
    CommentManageAdapter mAdapter;


    /**
     * Instances must come from this factory, because loadData and the long-press handler both read
     * "type" from getArguments().
     */
    public static CommentManageFragment newInstance(String type) {
        CommentManageFragment fragment = new CommentManageFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setData(@Nullable Object data) {

    }


    /**
     * For "ALL" the comments are requested directly. For any other type the request is chained
     * after UserManager.readUserInfo(), so it starts only once user info has been emitted; the
     * user info value itself is not passed to the request. For example, "SELF" waits for
     * readUserInfo, then calls getComments("SELF").
     */
    private void loadData() {
        String type = getArguments().getString("type");
        Observable<List<Comment>> observable;
        if ("ALL".equals(type)) {
            observable = RetrofitClient.getInstance()
                    .obtainRetrofitService(CommentApi.class)
                    .getComments(type);
        } else {
            observable = UserManager.readUserInfo().flatMap(userInfo -> RetrofitClient.getInstance()
                    .obtainRetrofitService(CommentApi.class)
                    .getComments(type));
        }
        // A timeout, like any other error, reaches retryWhen, and the RetryOnError policy decides
        // whether to resubscribe. Work runs on the io scheduler and results arrive on the main
        // thread. The lifecycle binding disposes the request when the fragment ends.
        observable.timeout(6, TimeUnit.SECONDS)
                  .retryWhen(new RetryOnError(1, 100, TimeUnit.MILLISECONDS))
                  .subscribeOn(Schedulers.io())
                  .compose(RxLifecycleUtils.bindToLifecycle(this))
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new BaseObserver<List<Comment>>() {
                      @Override
                      public void onNext(List<Comment> data) {
                          // A response can arrive after the views are unbound; in that case it is
                          // dropped.
                          if (refreshLayout == null) {
                              return;
                          }
                          refreshLayout.setRefreshing(false);
                          // An empty result shows a toast and keeps the previous list instead of
                          // clearing it.
                          if (StringUtils.isEmpty(data)) {
                              ToastUtils.showInfo("别拉啦~ 啥都木有~");
                              return;
                          }
                          mAdapter.setNewData(data);
                      }

                      // The spinner is stopped on every error, but the toast appears only when
                      // code is 0; other codes are left to BaseObserver.onError.
                      @Override
                      public void onError(Throwable e, int code) {
                          super.onError(e, code);
                          if (refreshLayout != null) {
                              refreshLayout.setRefreshing(false);
                          }
                          if (code == 0) {
                              ToastUtils.showShort("数据拉取失败，请稍后重试!");
                          }
                      }
                  });

    }

    /**
     * Set by the long-press handler just before the dialog opens, and read once at the start of
     * delComment().
     */
    Comment delComment;

    private void delComment() {
        // Copying the field into a local keeps this request tied to its own comment, even if a
        // later long press reassigns delComment before the response arrives.
        final Comment target = delComment;
        RetrofitClient.getInstance()
                .obtainRetrofitService(CommentApi.class)
                .deleteComment(target.getId())
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult apiResult) {
                        // The item is found again by indexOf instead of by the clicked position,
                        // because a refresh may have shifted or replaced the list. When it is no
                        // longer present (index -1), nothing is removed.
                        int index = mAdapter.getData().indexOf(target);
                        if (index >= 0) {
                            mAdapter.remove(index);
                        }
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        super.onError(e, code);
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                        if (code == 0) {
                            ToastUtils.showShort("操作失败, 请稍后重试");
                        }
                    }
                });
    }

    /**
     * Swipe refresh shows its spinner through the gesture, but this path starts it explicitly
     * because loadData never does.
     */
    @Override
    public void fetchData() {
        refreshLayout.setRefreshing(true);
        loadData();
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        refreshLayout.setColorSchemeResources(ThemeUtils.getColorScheme());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with no data until the first loadData result arrives.
        mAdapter = new CommentManageAdapter(null);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener((adapter, view, position) ->{
            Comment item = mAdapter.getItem(position);
            // isDetail() can be null, and then the click does nothing. true opens the link in-app
            // through openLink; false opens it as a web link.
            if (item != null && item.isDetail() != null) {
                if (item.isDetail()) {
                    LinkUtils.openLink(getActivity(), item.getTitle(), item.getLink());
                } else {
                    LinkUtils.openWebLink(getActivity(), item.getTitle(), item.getLink());
                }
            }
        });

        mAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            Comment item = mAdapter.getItem(position);
            // Deletion is offered only in "SELF" lists. Returning true consumes the long press,
            // and false lets other handling continue.
            if (item != null && ("SELF".equals(getArguments().getString("type")))) {
                delComment = item;
                // The dialog is built once and reused. Its positive callback calls delComment(),
                // which reads the field at click time, so reuse still deletes the most recently
                // pressed item.
                if (delDialog == null) {
                    MaterialDialog.Builder builder  = new MaterialDialog.Builder(getContext());
                    builder.content("确定要删除这条宝贵评论吗？");
                    builder.positiveText("删除");
                    builder.negativeText("点错了");
                    builder.onPositive((dialog, which) -> delComment());
                    delDialog = builder.build();
                }
                delDialog.show();
                return true;
            }

            return false;
        });

        // The swipe gesture already shows the spinner, so loadData is called directly here.
        refreshLayout.setOnRefreshListener(this::loadData);
    }

    /**
     * Created lazily on the first long press in a "SELF" list and dismissed in onDestroy.
     */
    MaterialDialog delDialog;

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_default, null);
    }

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog window from outliving the fragment.
        DialogUtils.dismiss(delDialog);
    }
}
