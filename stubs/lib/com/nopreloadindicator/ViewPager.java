package com.nopreloadindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Stand-in for the "nopreloadindicator" pager: a small working replacement written for this
 * project. The support library's ViewPager under this name (so its OnPageChangeListener and
 * SimpleOnPageChangeListener are reachable as ViewPager.*), without the preloading: only the
 * selected page is made by the adapter; its neighbours are blank until selected, and a page that
 * is left is given back to the adapter (destroyItem), so a page is made anew each time it is
 * selected (the adverts' 缓存 page reads the downloads when it is made).
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (getAdapter() != null) {
                    getAdapter().notifyDataSetChanged(); // swaps the blank for the page, and back
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter == null ? null : new SelectedOnly(adapter));
    }

    /** A blank page in place of a neighbour. */
    private static final class Blank {
        final int position;
        final View view;

        Blank(int position, View view) {
            this.position = position;
            this.view = view;
        }
    }

    /** The adapter as the pager sees it: the given one for the selected page, blanks for the others. */
    private final class SelectedOnly extends PagerAdapter {
        private final PagerAdapter adapter;
        private final Map<Object, Integer> positions = new IdentityHashMap<>();

        SelectedOnly(PagerAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public void startUpdate(ViewGroup container) {
            adapter.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position != getCurrentItem()) {
                View view = new View(container.getContext());
                container.addView(view);
                return new Blank(position, view);
            }
            Object page = adapter.instantiateItem(container, position);
            positions.put(page, position);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof Blank) {
                container.removeView(((Blank) object).view);
            } else {
                positions.remove(object);
                adapter.destroyItem(container, position, object);
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (!(object instanceof Blank)) {
                adapter.setPrimaryItem(container, position, object);
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            adapter.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object instanceof Blank ? ((Blank) object).view == view : adapter.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            if (object instanceof Blank) {
                return ((Blank) object).position == getCurrentItem() ? POSITION_NONE : POSITION_UNCHANGED;
            }
            Integer position = positions.get(object);
            return position != null && position != getCurrentItem() ? POSITION_NONE : adapter.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return adapter.getPageTitle(position);
        }
    }
}
