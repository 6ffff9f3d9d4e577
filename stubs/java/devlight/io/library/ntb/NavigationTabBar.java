// Stand-in for devlight's NavigationTabBar (not served here): one tappable title per model, following a ViewPager.
package devlight.io.library.ntb;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Lays out one tinted TextView tab per model and keeps the selected tab in step with the
 * ViewPager, without the library's own drawing, animations or badges.
 */
public class NavigationTabBar extends LinearLayout {
    private List<Model> mModels;
    private ViewPager mViewPager;
    private int mSelected = -1;

    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setModels(List<Model> models) {
        mModels = models;
        removeAllViews();
        for (int i = 0; i < models.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(models.get(i).mTitle);
            // Icons are drawn at a tab-bar size, so the title fits under them.
            Drawable icon = models.get(i).mIcon.mutate();
            int size = Math.round(24 * getResources().getDisplayMetrics().density);
            icon.setBounds(0, 0, size, size);
            tab.setCompoundDrawables(null, icon, null, null);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager != null) mViewPager.setCurrentItem(index);
                    select(index);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        select(mSelected < 0 ? 0 : mSelected);
    }

    public void setViewPager(ViewPager viewPager, int index) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        viewPager.setCurrentItem(index);
        select(index);
    }

    private void select(int index) {
        mSelected = index;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            int color = i == index ? mModels.get(i).mColor : Color.GRAY;
            tab.setTextColor(color);
            tab.getCompoundDrawables()[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public static class Model {
        private final Drawable mIcon;
        private final int mColor;
        private String mTitle;

        private Model(Drawable icon, int color) {
            mIcon = icon;
            mColor = color;
        }

        public static class Builder {
            private final Model mModel;

            public Builder(Drawable icon, int color) {
                mModel = new Model(icon, color);
            }

            public Builder title(String title) {
                mModel.mTitle = title;
                return this;
            }

            /**
             * The badge title is dropped here, where the library's Model shows it in a badge on
             * the tab.
             */
            public Builder badgeTitle(String badgeTitle) {
                return this;
            }

            public Model build() {
                return mModel;
            }
        }
    }
}
