package info.quanovan.musicdownload.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.valberex.dddm.R;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import info.quanovan.musicdownload.AppStart;
import info.quanovan.musicdownload.ui.activity.AnimeDetailActivity;
import info.quanovan.musicdownload.ui.activity.LoginActivity;
import info.quanovan.musicdownload.ui.activity.NewPlayDetailActivity;
import info.quanovan.musicdownload.ui.fragment.HomeChildFragment;
import info.quanovan.musicdownload.ui.fragment.HomeFragment;
import info.quanovan.musicdownload.ui.view.DiVideoPlayer;
import info.quanovan.musicdownload.util.LinkUtils;

/** The player screen as a user reaches it from the launcher (on a device on WiFi). */
final class PlayScreen {

    static final String ANIME = "http://api.example/anime/1.html";

    /** The screens a test opened; closed after it, so that none of them hears the next test's events. */
    static final List<ActivityController<NewPlayDetailActivity>> opened = new ArrayList<>();

    private PlayScreen() {
    }

    /** An episode of 星海旅人 on one of its lines. */
    static String episode(int line, int ep) {
        return "http://api.example/play/1-" + line + "-" + ep + ".html";
    }

    static String video(int line, int ep) {
        return "http://media.example/video/1-" + line + "-" + ep + ".mp4";
    }

    /** Opens an episode of 星海旅人 from the main screen, as the detail screen's episode list does. */
    static NewPlayDetailActivity open(Activity main, String link) {
        LinkUtils.startPlayer(main, "星海旅人", "http://api.example/img/1.jpg", ANIME, link);
        return follow(main);
    }

    /** Opens 星海旅人 from the home feed of the main screen, then the first episode of its detail. */
    static NewPlayDetailActivity fromDetail(Activity main) throws Exception {
        return fromDetail(main, main.getWindow().getDecorView(), "星海旅人");
    }

    /** Opens the anime from a home feed of the main screen, then the first episode of its detail. */
    static NewPlayDetailActivity fromDetail(Activity main, View feed, String title) throws Exception {
        if (!AppStart.waitFor(() -> find(feed, title) != null, 10_000)) throw new AssertionError("no " + title + " in the feed");
        tap(feed, title);
        Activity detail = AppStart.follow(shadowOf(main).getNextStartedActivity());
        RecyclerView episodes = detail.findViewById(R.id.rv_episode);
        if (!AppStart.waitFor(() -> episodes.getAdapter() != null && episodes.getAdapter().getItemCount() > 0, 10_000)) {
            throw new AssertionError("the detail did not load");
        }
        episodes.measure(0, 0);
        episodes.layout(0, 0, 1000, 200);
        episodes.findViewHolderForAdapterPosition(0).itemView.performClick();
        return follow(detail);
    }

    /** Picks a source's tab (樱花, EACG, ...) on the home tab of a new start, then opens the anime and its first episode. */
    static NewPlayDetailActivity fromHomeFeed(String type, String title) throws Exception {
        Activity main = AppStart.launchToMain();
        tap(main.findViewById(R.id.tabSegment), type);
        return fromDetail(main, homeFeed(main, type), title);
    }

    /** The home tab's feed of a source (超清, 樱花, ...), once the user has picked its tab. */
    static View homeFeed(Activity main, String type) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (!(f instanceof HomeFragment)) continue;
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof HomeChildFragment && type.equals(child.getArguments().getString("type"))) return child.getView();
            }
        }
        throw new AssertionError("no " + type + " tab");
    }

    /** Starts the player screen that the activity opened (the device is on WiFi). */
    private static NewPlayDetailActivity follow(Activity from) {
        ConnectivityManager connectivity = (ConnectivityManager) from.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<NewPlayDetailActivity> controller = AppStart.start(intent);
        opened.add(controller);
        return controller.get();
    }

    /** Logs the sample user in on the login screen that the activity opened. */
    static void logIn(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("no login screen opened");
        }
        Activity login = AppStart.follow(next);
        ((TextView) login.findViewById(R.id.et_email)).setText("fan@mail.example");
        ((TextView) login.findViewById(R.id.et_password)).setText("fan123456");
        login.findViewById(R.id.tv_login).performClick();
        if (!AppStart.waitFor(login::isFinishing, 10_000)) throw new AssertionError("login failed");
    }

    /** The user is back on the screen after another one covered it. */
    static void backTo(Activity screen) {
        controller(screen).pause().stop().restart().start().resume();
        AppStart.idle();
    }

    static void closeAll() {
        for (ActivityController<NewPlayDetailActivity> controller : opened) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        opened.clear();
    }

    static ActivityController<NewPlayDetailActivity> controller(Activity screen) {
        for (ActivityController<NewPlayDetailActivity> controller : opened) {
            if (controller.get() == screen) return controller;
        }
        throw new AssertionError("not opened here");
    }

    static DiVideoPlayer player(Activity screen) {
        return screen.findViewById(R.id.video_player);
    }

    /** Waits until the player plays this video. */
    static boolean plays(Activity screen, String video) throws InterruptedException {
        return AppStart.waitFor(() -> video.equals(player(screen).getPlayUrl()) && player(screen).getPrepared(), 10_000);
    }

    static String title(Activity screen) {
        return player(screen).getTitleTextView().getText().toString();
    }

    /** Taps the episode at this position of the episode list under the player. */
    static void tapEpisode(Activity screen, int position) throws InterruptedException {
        RecyclerView episodes = screen.findViewById(R.id.rv_episode);
        if (!AppStart.waitFor(() -> episodes.findViewHolderForAdapterPosition(position) != null, 10_000)) {
            throw new AssertionError("episode " + position + " isn't shown");
        }
        episodes.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppStart.idle();
    }

    /** Taps the shown view whose text starts so (the nearest view that takes clicks gets it). */
    static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("no " + text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        AppStart.idle();
    }

    /** The page view the screen loads episode pages in (hidden in the list's header), or null. */
    static WebView webView(View root) {
        if (root instanceof WebView) return (WebView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View find(View root, String text) {
        if (!root.isShown()) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
