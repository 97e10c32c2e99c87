/*
 * Supplies one Tools1 page per category in list, in list order, each titled by its category name
 * and paired with the banner at the same position.
 */
package com.misavio.fingerprintlockscreen.json;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MoreAppsAdapter2 extends FragmentPagerAdapter {

    ArrayList<AppModelRetroFit> list;
    ArrayList<Item> banners;

    public MoreAppsAdapter2(ArrayList<AppModelRetroFit> list, FragmentManager fm,
                            ArrayList<Item> banners) {
        super(fm);
        this.list = list;
        this.banners = banners;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        Utils utils = new Utils();
        // banners and the page's item list both pass through Utils.sort each time a page is
        // created.
        utils.sort(banners);
        utils.sort(list.get(position).getItems());
        // Page n takes banners.get(n), so banners needs at least as many entries as list; a null
        // or shorter banner list throws when that page is created.
        fragment = new Tools1(list.get(position).getItems(), banners.get(position), list.get(position).getName());

        return fragment;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position).getName();
    }
}
