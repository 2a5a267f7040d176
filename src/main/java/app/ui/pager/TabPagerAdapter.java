/*
 * Base for tabbed pagers whose fragment pages are keyed by a value of type T, so the pager can
 * follow removals and reorders of the tab list. Each page it creates is returned as a TabItem that
 * pairs the fragment with its key at creation time and is kept at its slot in fragmentItems. The
 * other overrides take the fragment back out of the TabItem before calling the superclass.
 */
package app.ui.pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * tablayout 与 vp联动
 */
public abstract class TabPagerAdapter<T> extends FragmentStatePagerAdapter {
    public List<TabItem> fragmentItems = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fragmentManager) {
        // Behavior 1 resumes only the current page's fragment.
        super(fragmentManager, 1);
    }

    public abstract int getKeyPosition(T item);

    public abstract T getKey(int position);

    public abstract boolean isSameKey(T k1, T k2);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pads with nulls so that set(position) is in range; creating page 3 in an empty list
        // first adds four nulls.
        while (fragmentItems.size() <= position) {
            fragmentItems.add(null);
        }
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        TabItem tabItem = new TabItem(fragment, getKey(position));
        fragmentItems.set(position, tabItem);
        return tabItem;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, ((TabItem) object).fragment);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragmentItems.set(position, null);
        super.destroyItem(container, position, ((TabItem) object).fragment);
    }

    // -1: position unchanged, -2: item no longer present
    @Override
    public int getItemPosition(Object object) {
        TabItem tabItem = (TabItem) object;
        // An item still at its slot whose key still matches stays where it is; otherwise it is
        // found by its key. With tabs A, B, C and A removed, B's item in slot 1 now sees C there,
        // so it moves to 0.
        if (fragmentItems.contains(tabItem)) {
            T item = tabItem.key;
            if (isSameKey(item, getKey(fragmentItems.indexOf(tabItem))))
                return -1;
            int result = getKeyPosition(item);
            return result < 0 ? -2 : result;
        }
        return -1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return super.isViewFromObject(view, ((TabItem) object).fragment);
    }

    public class TabItem {
        public Fragment fragment;
        public T key;

        public TabItem(Fragment fragment, T key) {
            this.fragment = fragment;
            this.key = key;
        }
    }
}
