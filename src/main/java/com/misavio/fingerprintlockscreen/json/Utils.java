package com.misavio.fingerprintlockscreen.json;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class Utils {

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
        }
        return false;
    }

    public static boolean isPackageInstalled(String packagename, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Sorts the list in place by each item's order and returns it.
     */
    public ArrayList<Item> sort(ArrayList<Item> list) {
        Collections.sort(list, new Comparator<Item>() {
            @Override
            public int compare(Item a, Item b) {
                return Integer.compare(a.getOrder(), b.getOrder());
            }
        });
        return list;
    }

    /**
     * The catalogue's categories in the order of the app hub's tabs.
     */
    public ArrayList<String> tablist() {
        return new ArrayList<>(Arrays.asList("HOME", "TOP APPS", "NEW RELEASES", "TOOLS", "ENTERTAINMENT",
                "PHOTOGRAPHY", "COMMUNICATION", "GAMES"));
    }
}
