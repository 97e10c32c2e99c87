package com.misavio.fingerprintlockscreen.json;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * An online page of the app hub: the category's banner on top, then the category's apps. A tap
 * opens the app's store page.
 */
public class Tools1 extends Fragment {
    ArrayList<Item> items;
    Item banner;
    String name;

    public Tools1(ArrayList<Item> items, Item banner, String name) {
        this.items = items;
        this.banner = banner;
        this.name = name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<String[]> apps = new ArrayList<>();
        for (Item item : items) {
            apps.add(new String[]{item.getName(), item.getImage(), item.getPackageName()});
        }
        return Tools.page(this, inflater, container, banner.getBanner(), banner.getPackageName(), apps);
    }
}
