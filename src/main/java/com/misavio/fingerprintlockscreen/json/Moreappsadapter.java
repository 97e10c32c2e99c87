/*
 * Pager adapter with eight fixed pages for the asset catalogue. Page n gets the AppModel at list
 * index n together with a JSON asset name chosen by position. Page 0 is a Home fragment and the
 * others are Tools fragments, with tab titles given in the same order.
 */
package com.misavio.fingerprintlockscreen.json;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class Moreappsadapter extends FragmentPagerAdapter {
    ArrayList<AppModel> list;
    public Moreappsadapter(FragmentManager fm, ArrayList<AppModel> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {

        // Positions outside 0 to 7 return null; getCount keeps the pager from asking for them.
        Fragment fragment = null;

        switch (position) {
            case 0:
                /*
                * Home Fragment.
                * */
                fragment = new Home("home.json", list.get(0));
                break;
            case 1:
                fragment = new Tools("TopApps.json", list.get(1));
                break;
            case 2:
                /*
                * New Releases Fragment
                * */
                fragment = new Tools("NewReleases.json",list.get(2));
                break;
            case 3:
                /*
                * Tools Fragment
                * */
                fragment = new Tools("tools.json",list.get(3));
                break;
            case 4:
                /*
                * Entertainment Fragment
                * */
                fragment = new Tools("Entertainment.json",list.get(4));
                break;
            case 5:
                /*
                * Photography Fragment
                * */
                fragment = new Tools("photography.json",list.get(5));
                break;
            case 6:
                /*
                * Communication  Fragment
                * */
                fragment = new Tools("Communication.json",list.get(6));
                break;
            case 7:
                /*
                * Games Fragment
                * */
                fragment = new Tools("Games.json",list.get(7));
                break;
        }

        return fragment;

    }

    @Override
    public int getCount() {

        // Fixed at eight no matter how many entries list holds.
        return 8;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Titles follow the same position order as getItem; any other position gives null.
        String categoryName = null;

        switch (position) {
            case 0:
                categoryName = "HOME";
                break;
            case 1:
                categoryName = "TOP APPS";
                break;
            case 2:
                categoryName = "NEW RELEASES";
                break;
            case 3:
                categoryName = "TOOLS";
                break;
            case 4:
                categoryName = "ENTERTAINMENT";
                break;
            case 5:
                categoryName = "PHOTOGRAPHY";
                break;
            case 6:
                categoryName = "COMMUNICATION";
                break;
            case 7:
                categoryName = "GAMES";
                break;
        }

        return categoryName;
    }
}
