package com.misavio.fingerprintlockscreen.json;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.misavio.fingerprintlockscreen.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An offline page of the app hub: the banner app on top, then the apps of a JSON asset ("tools"
 * entries with the fields of banners.json). A tap opens the app's store page.
 */
public class Tools extends Fragment {
    String asset;
    AppModel banner;

    public Tools(String asset, AppModel banner) {
        this.asset = asset;
        this.banner = banner;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<String[]> apps = new ArrayList<>();
        try {
            JSONArray tools = new JSONObject(LoadAssests.loadJSONFromAsset(getContext(), asset)).getJSONArray("tools");
            for (int i = 0; i < tools.length(); i++) {
                JSONObject app = tools.getJSONObject(i);
                apps.add(new String[]{app.getString("app_name"), app.getString("app_icon"), app.getString("app_package")});
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return page(this, inflater, container, banner.getAppIcon(), banner.getAppPackage(), apps);
    }

    /**
     * A page with the banner's image and a list of apps, each {name, icon, package}.
     */
    static View page(final Fragment fragment, final LayoutInflater inflater, ViewGroup container, String bannerImage,
                     final String bannerPackage, final List<String[]> apps) {
        View view = inflater.inflate(R.layout.tools, container, false);
        ImageView image = (ImageView) view.findViewById(R.id.banner);
        Picasso.with(fragment.getContext()).load(bannerImage).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStore(fragment, bannerPackage);
            }
        });
        ListView list = (ListView) view.findViewById(R.id.apps);
        list.setAdapter(new ArrayAdapter<String[]>(fragment.getContext(), 0, apps) {
            @Override
            public View getView(int position, View row, ViewGroup parent) {
                if (row == null) {
                    row = inflater.inflate(R.layout.app_item, parent, false);
                }
                ((TextView) row.findViewById(R.id.name)).setText(apps.get(position)[0]);
                Picasso.with(getContext()).load(apps.get(position)[1]).into((ImageView) row.findViewById(R.id.icon));
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                openStore(fragment, apps.get(position)[2]);
            }
        });
        return view;
    }

    static void openStore(Fragment fragment, String pack) {
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pack)));
    }
}
