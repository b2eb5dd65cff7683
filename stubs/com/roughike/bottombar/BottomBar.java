// Stand-in for BottomBar (not served here): only the members the app calls.
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.support.annotation.IdRes;
import android.support.annotation.XmlRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs read from a tabs XML ({@code <tabs><tab id="@+id/.." icon="@drawable/.." title=".."/></tabs>},
 * attributes in no namespace). Clicking or selecting a tab colours it and tells the listeners.
 */
public class BottomBar extends LinearLayout implements View.OnClickListener {

    private final List<BottomBarTab> tabs = new ArrayList<>();
    private int currentTabPosition;
    private int activeColor;
    private int inActiveColor = Color.parseColor("#8A000000");
    private OnTabSelectListener onTabSelectListener;

    public BottomBar(Context context) {
        this(context, null);
    }

    /**
     * The attrs reach only LinearLayout in this stub, so a tabs XML named in the layout
     * (bb_tabXmlResource) is ignored and setItems must be called, unlike BottomBar, which can load
     * its tabs from that attribute.
     */
    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        activeColor = themeColor(context);
    }

    private static int themeColor(Context context) {
        TypedValue value = new TypedValue();
        int attr = context.getResources().getIdentifier("colorPrimary", "attr", context.getPackageName());
        if (attr != 0 && context.getTheme().resolveAttribute(attr, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        if (context.getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return Color.parseColor("#3F51B5");
    }

    public void setItems(@XmlRes int xmlRes) {
        removeAllViews();
        tabs.clear();
        XmlResourceParser parser = getResources().getXml(xmlRes);
        try {
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "tab".equals(parser.getName())) {
                    tabs.add(parseTab(parser));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new RuntimeException("Can't read the tabs of BottomBar", e);
        } finally {
            parser.close();
        }
        for (BottomBarTab tab : tabs) {
            tab.setOnClickListener(this);
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        currentTabPosition = 0;
        updateColors();
    }

    /**
     * Only id, icon and title are read here; per-tab colour attributes that BottomBar accepts,
     * such as activeColor and inActiveColor, are ignored in this stub.
     */
    private BottomBarTab parseTab(XmlResourceParser parser) {
        int id = View.NO_ID;
        int icon = 0;
        CharSequence title = null;
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String name = parser.getAttributeName(i);
            int resId = parser.getAttributeResourceValue(i, 0);
            if ("id".equals(name)) {
                id = resId;
            } else if ("icon".equals(name)) {
                icon = resId;
            } else if ("title".equals(name)) {
                title = resId != 0 ? getResources().getText(resId) : parser.getAttributeValue(i);
            }
        }
        return new BottomBarTab(getContext(), id, icon, title);
    }

    private void updateColors() {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setColor(i == currentTabPosition ? activeColor : inActiveColor);
            tabs.get(i).setSelected(i == currentTabPosition);
        }
    }

    @Override
    public void onClick(View v) {
        int position = tabs.indexOf(v);
        if (position >= 0) {
            selectTabAtPosition(position);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        if (listener != null && !tabs.isEmpty()) {
            listener.onTabSelected(getCurrentTabId());
        }
    }


    public void selectTabAtPosition(int position) {
        if (position < 0 || position >= tabs.size()) {
            throw new IndexOutOfBoundsException("Can't select tab at position " + position
                    + ". This BottomBar has " + tabs.size() + " tabs.");
        }
        // A tap on the tab that is already selected does nothing in this stub, while BottomBar
        // passes such a tap to an OnTabReselectListener, which this stub does not offer.
        if (position == currentTabPosition) {
            return;
        }
        currentTabPosition = position;
        updateColors();
        if (onTabSelectListener != null) {
            onTabSelectListener.onTabSelected(getCurrentTabId());
        }
    }


    public int getTabCount() {
        return tabs.size();
    }


    @IdRes
    public int getCurrentTabId() {
        return tabs.get(currentTabPosition).getId();
    }
}
