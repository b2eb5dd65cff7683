/*
 * Builds a slide-in popup that lists play lines (or sources) and episodes as tappable text items,
 * with the selected item green and the rest white. updateDetail rebuilds both lists from a
 * PlayDetail, and updateSources rebuilds only the line list from plain strings. Tapping an item
 * recolors it, stores its position in selectedLine or selectedEpisode and posts an EventBus event.
 * Episode groups are divided by 1dp separator views tagged -1. Because episode positions count
 * those separators, switchToNextEpisode walks child positions and steps over separators.
 */
package info.quanovan.musicdownload.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valberex.dddm.R;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import info.quanovan.musicdownload.mvp.model.entity.Episode;
import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.ScreenUtils;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class PlayMenuPopupWindow extends BasePlayPopup{

    QMUIFloatLayout lineLayout;

    QMUIFloatLayout episodeLayout;

    ScrollView scrollParent;

    TextView tvLine;
    
    /**
     * Child position of the highlighted view in lineLayout; line views are added in order with
     * tags 0..n-1, so a tag and its child position are the same number.
     */
    private int selectedLine = 0;

    /**
     * Child position of the highlighted view in episodeLayout, counting separators: for groups [A,
     * B] and [C] the children are A=0, B=1, separator=2, C=3, and selecting C stores 3.
     */
    private int selectedEpisode = 0;

    public PlayMenuPopupWindow(Context context) {
        super(context);
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        // The four views bound here stay null until this runs and every other method reads them,
        // so the content must be created before updateDetail, updateSources or switchToNextEpisode
        // is called.
        View view = inflater.inflate(R.layout.popup_play_memu, null);
        lineLayout = view.findViewById(R.id.qfl_line);
        episodeLayout = view.findViewById(R.id.qfl_episode);
        scrollParent = view.findViewById(R.id.sv_parent);
        tvLine = view.findViewById(R.id.tv_line);
        return view;
    }

    /**
     * Moves on by simulating a click on a later child, so the click listener does the recoloring,
     * updates selectedEpisode and posts the switch event. With children A=0, B=1, separator=2, C=3
     * and B selected, child 2 has tag -1, the scan starts at 3 and clicks C.
     */
    public void switchToNextEpisode() {
        // selectedEpisode is a child index that also counts separators, so "last" means the last
        // child view. The last child is a separator only when the last group is empty.
        if (episodeLayout.getChildCount() == 0 || selectedEpisode == episodeLayout.getChildCount()-1) {
            ToastUtils.error("没有下一集了");
        } else {
            // Separators are TextViews as well, so this cast holds for every child.
            TextView nextEpisodeTv = (TextView) episodeLayout.getChildAt(selectedEpisode + 1);
            if (nextEpisodeTv == null) {
                ToastUtils.error("切换失败, 请返回重试!");
                return;
            }
            // Reads the plain tag set from the running counter, not the keyed tag that holds the
            // Episode.
            int currentEpisode = Integer.valueOf(nextEpisodeTv.getTag().toString());
            // 分隔线的tag为-1, 跳过
            if (currentEpisode == -1) {
                // The children after the separator are read directly, leaving selectedEpisode on
                // the current episode so the click listener whitens it. An empty group puts two
                // separators side by side or one at the end, so separators are passed over.
                for (int next = selectedEpisode + 2; next < episodeLayout.getChildCount(); next++) {
                    TextView afterSeparatorTv = (TextView) episodeLayout.getChildAt(next);
                    if (!"-1".equals(afterSeparatorTv.getTag().toString())) {
                        afterSeparatorTv.performClick();
                        ToastUtils.info("正在为你切换 "+afterSeparatorTv.getText()+", 请稍后...");
                        return;
                    }
                }
                ToastUtils.error("没有下一集了");
            } else {
                // performClick runs the listener installed in updateDetail, which moves
                // selectedEpisode to this child and posts the episode event.
                nextEpisodeTv.performClick();
                ToastUtils.info("正在为你切换 "+nextEpisodeTv.getText()+", 请稍后...");
            }
        }
    }

    public int getSelectedLine() {
        return selectedLine;
    }

    @Override
    public List<Animator> getEnterAnimators() {
        // Slides the scroll container in from one screen width to the right to its resting
        // position; the exit animator below runs the same path in reverse.
        return new ArrayList<Animator>() {
            {
                add(ObjectAnimator.ofFloat(scrollParent, "translationX", ScreenUtils.getScreenWidth(), 0));
            }
        };
    }

    @Override
    public List<Animator> getExitAnimators() {
        return new ArrayList<Animator>() {
            {
                add(ObjectAnimator.ofFloat(scrollParent, "translationX", 0, ScreenUtils.getScreenWidth()));
            }
        };
    }


    /**
     * 5dp converted to pixels once, then used as padding on all four sides of every generated
     * item.
     */
    private int itemPadding = DensityUtils.dp(5);

    /**
     * Both layouts are emptied first, so repeated calls replace the items instead of appending to
     * them.
     */
    public void updateDetail(final PlayDetail playDetail)
    {
        lineLayout.removeAllViews();
        episodeLayout.removeAllViews();
        // Running index over every episode child, separators included, so each episode's tag
        // equals its child position in episodeLayout.
        int tag = 0;
        if (StringUtils.isNotEmpty(playDetail.getLines())) {
            tvLine.setVisibility(View.VISIBLE);
            for (int i = 0; i < playDetail.getLines().size(); i++) {
                TextView lineView = new TextView(context);
                lineView.setText("线路" + (i + 1));
                lineView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                // The plain tag holds the index parsed back in the click listener; the keyed tag
                // set next carries the line value itself.
                lineView.setTag(i);
                lineView.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
                lineView.setTag(R.string.tag_view_line, playDetail.getLines()
                    .get(i));

                // The line equal to the current play link starts green and becomes selectedLine;
                // if none matches, selectedLine keeps the value it had before this call.
                if (playDetail.getPlayLink()
                    .equals(playDetail.getLines()
                        .get(i))) {
                    selectedLine = i;
                    lineView.setTextColor(Color.GREEN);
                } else {
                    lineView.setTextColor(Color.WHITE);
                }

                lineView.setOnClickListener(v -> {
                    int newLine = Integer.parseInt(v.getTag()
                        .toString());
                    // Tapping the line that is already selected does nothing and posts no event.
                    if (newLine == selectedLine) {
                        return;
                    }
                    clearSelection();
                    if (v != null) {
                        ((TextView) v).setTextColor(Color.GREEN);
                    }
                    // The old item is found by child position from selectedLine, so it must be
                    // whitened before selectedLine is overwritten below.
                    if (lineLayout.getChildAt(selectedLine) != null) {
                        ((TextView) lineLayout.getChildAt(selectedLine)).setTextColor(Color.WHITE);
                    }
                    selectedLine = newLine;
                    EventBus.getDefault().post(newLine, "SWITCH_PLAY_LINE_BY_POPUP");
                });
                lineLayout.addView(lineView);
            }
        } else {
            tvLine.setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(playDetail.getEpisodes())) {
            for (int i = 0; i < playDetail.getEpisodes().size(); i++) {
                // Each inner list is one group of episodes; groups are laid out back to back with
                // a separator between them.
                List<Episode> episodeList = playDetail.getEpisodes().get(i);
                for (int j = 0; j < episodeList.size(); j++) {
                    TextView episodeView = new TextView(context);
                    episodeView.setText(episodeList.get(j).getName());
                    episodeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    episodeView.setTag(tag);
                    episodeView.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
                    episodeView.setTag(R.string.tag_view_line, episodeList.get(j));
                    // Episodes flagged as selected start green and set selectedEpisode; if more
                    // than one is flagged, the last one in order wins.
                    if (episodeList.get(j).isSelect()) {
                        selectedEpisode = tag;
                        episodeView.setTextColor(Color.GREEN);
                    } else {
                        episodeView.setTextColor(Color.WHITE);
                    }
                    episodeView.setOnClickListener(v -> {
                        int newEpisode = Integer.parseInt(v.getTag().toString());
                        if (newEpisode == selectedEpisode) {
                            return;
                        }
                        clearSelection();
                        if (v != null) {
                            ((TextView) v).setTextColor(Color.GREEN);
                        }
                        // Works because each tag equals its child position; selectedEpisode is
                        // replaced with the tapped position only after this.
                        if (episodeLayout.getChildAt(selectedEpisode) != null) {
                            ((TextView) episodeLayout.getChildAt(selectedEpisode)).setTextColor(Color.WHITE);
                        }
                        selectedEpisode = newEpisode;
                        ToastUtils.show("切换中, 请稍后~");
                        // Unlike the line listener, this posts the Episode object from the keyed
                        // tag rather than the index.
                        EventBus.getDefault().post(v.getTag(R.string.tag_view_line), "SWITCH_PLAY_EPISODE");

                    });
                    episodeLayout.addView(episodeView);
                    tag++;
                }
                // A separator goes only between groups, never after the last, so n groups give n-1
                // separators.
                if (i != playDetail.getEpisodes().size()-1) {
                    TextView spanView = new TextView(context);
                    // Tag -1 marks the view as a separator for switchToNextEpisode; it gets no
                    // click listener.
                    spanView.setTag(-1);
                    spanView.setBackgroundColor(ColorUtils.getColor(R.color.white));
                    LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            DensityUtils.dp(1));
                    episodeLayout.addView(spanView, tvLayoutParams);
                    // Separators use up an index too, keeping later episode tags aligned with
                    // child positions.
                    tag++;
                }
            }
        }
    }

    /**
     * Rebuilds only the line list, labelled as sources, and highlights the item at index; episode
     * items and the heading's visibility are left untouched, and an empty list leaves the layout
     * empty.
     */
    public void updateSources(List<String> sources, int index) {
        lineLayout.removeAllViews();
        if (StringUtils.isNotEmpty(sources)) {
            for (int i = 0; i < sources.size(); i++) {
                TextView lineView = new TextView(context);
                lineView.setText("源" + (i + 1));
                lineView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                lineView.setTag(i);
                lineView.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
                lineView.setTag(R.string.tag_view_line,
                        sources.get(i));

                // selectedLine changes only when index names an existing position; otherwise no
                // item is green and selectedLine keeps its previous value.
                if (index == i) {
                    selectedLine = i;
                    lineView.setTextColor(Color.GREEN);
                } else {
                    lineView.setTextColor(Color.WHITE);
                }

                // Behaves like the line listener in updateDetail and posts the source index under
                // the same event tag.
                lineView.setOnClickListener(v -> {
                    int newLine = Integer.parseInt(v.getTag()
                            .toString());
                    if (newLine == selectedLine) {
                        return;
                    }
                    clearSelection();
                    if (v != null) {
                        ((TextView) v).setTextColor(Color.GREEN);
                    }
                    if (lineLayout.getChildAt(selectedLine) != null) {
                        ((TextView) lineLayout.getChildAt(selectedLine)).setTextColor(Color.WHITE);
                    }
                    selectedLine = newLine;
                    EventBus.getDefault().post(newLine, "SWITCH_PLAY_LINE_BY_POPUP");
                });
                lineLayout.addView(lineView);
            }
        }
    }

    public void setPlayDetail(PlayDetail playDetail) {
        updateDetail(playDetail);
    }

    public int getLineIndex() {
        return getSelectedLine();
    }
}
