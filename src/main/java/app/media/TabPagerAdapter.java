/*
 * Supplies a fixed set of tab pages to a pager. Each fragment is stored with its tab title, and
 * the page count comes from the fragment list.
 */
package app.media;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * Index i in this list and index i in titles always describe the same page, because
     * addFragment is the only method here that adds to either list.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    ArrayList<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Pages appear in the order they are added.
     */
    public void addFragment(Fragment f, String title){
        fragments.add(f);
        titles.add(title);
    }
}
