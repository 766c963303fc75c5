/*
 * Shows the details of the city selected in the hosting CityListActivity. onCreate looks up a
 * string-array resource named after the city plus "_array", and onCreateView copies the first
 * seven entries of that array into the text views in order, then requests a native ad. Both steps
 * cast the activity to CityListActivity, so the fragment has to be attached to one.
 */
package com.obdemex.u17;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

/**
 * Fragment showing the details of the selected city.
 */
public class DetailFragment extends Fragment {

    String[] details;
    public DetailFragment() {
    }
    public static DetailFragment newInstance() {
        return new DetailFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Builds the resource name from the city; for example, a city "abc" looks up the array
        // "abc_array" in this package. getIdentifier returns 0 when no such array exists.
        int resId = getResources().getIdentifier(((CityListActivity) getActivity()).getCity()+"_array", "array", getActivity().getPackageName());

        // The array is read once when the fragment is created and reused by every onCreateView. It
        // needs at least seven entries, indexed 0 to 6 below.
        details = getResources().getStringArray(resId);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_item_detail, container, false);

        ((TextView) rootView.findViewById(R.id.cityDescription)).setText(details[0]);
        ((TextView) rootView.findViewById(R.id.staduim)).setText(details[1]);
        ((TextView) rootView.findViewById(R.id.stadium_capacity)).setText(details[2]);
        ((TextView) rootView.findViewById(R.id.airport)).setText(details[3]);
        ((TextView) rootView.findViewById(R.id.airport_distance)).setText(details[4]);
        ((TextView) rootView.findViewById(R.id.railway)).setText(details[5]);
        ((TextView) rootView.findViewById(R.id.railway_distance)).setText(details[6]);

        // Each view creation builds a fresh ad request with default settings and loads it into the
        // layout's native ad view.
        NativeExpressAdView nativeAdView = (NativeExpressAdView) rootView.findViewById(R.id.adViewNative);
        AdRequest nativeAdRequest = new AdRequest.Builder().build();
        nativeAdView.loadAd(nativeAdRequest);

        return rootView;
    }
}
