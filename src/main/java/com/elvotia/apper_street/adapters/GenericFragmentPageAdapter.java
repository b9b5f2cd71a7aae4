package com.elvotia.apper_street.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages the fragments it is given, in their order, with optional titles for the tab strip.
 */
public class GenericFragmentPageAdapter extends FragmentPagerAdapter {

    private final FragmentManager fragmentManager;
    private List<Fragment> fragments;
    private List<String> titles;

    public GenericFragmentPageAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
    }

    public void bindData(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    /**
     * May hold fewer titles than pages; the pages without one have no title.
     */
    public void setTitle(List<String> titles) {
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }

    /**
     * Takes the last page's fragment out of the fragment manager, so the pager adds the same
     * instance again with a fresh state. The page itself stays.
     */
    public void removeLastItem() {
        Fragment last = fragments.get(fragments.size() - 1);
        if (last.isAdded()) {
            fragmentManager.beginTransaction().remove(last).commitNow();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Only a page taken out by removeLastItem is no longer added.
        return ((Fragment) object).isAdded() ? POSITION_UNCHANGED : POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A removed fragment must not be detached as well, or it would stay detached once added again.
        if (((Fragment) object).isAdded()) {
            super.destroyItem(container, position, object);
        }
    }
}
