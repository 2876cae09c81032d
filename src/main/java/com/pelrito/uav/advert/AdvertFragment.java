/*
 * Displays one advert image from its local file and, when the image is tapped, opens the advert
 * link in the web view activity; returning from that page closes the hosting activity. A null
 * advert yields a page with no image and no click handling, which AdvertActivity uses as its
 * closing page.
 */
package com.pelrito.uav.advert;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelrito.uav.R;
import com.pelrito.uav.activity.MyServiceWebViewActivity;
import com.pelrito.uav.advert.model.AdvertInfo;

import java.io.File;

public class AdvertFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_ADVERT_INFO = "ARG_ADVERT_INFO";

    private AdvertInfo advertInfo;

    public AdvertFragment() {
        // Required empty public constructor
    }

    /**
     * Always sets an arguments bundle but leaves the advert key out for null, so onCreate reads
     * null from getSerializable and the page stays blank.
     */
    public static AdvertFragment newInstance(AdvertInfo advertInfo) {
        AdvertFragment fragment = new AdvertFragment();
        Bundle args = new Bundle();
        if (advertInfo != null)
            args.putSerializable(ARG_ADVERT_INFO, advertInfo);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            advertInfo = (AdvertInfo) getArguments().getSerializable(ARG_ADVERT_INFO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_advert, container, false);
        // The click listener is only attached when an advert exists, so onClick can rely on
        // advertInfo being non-null.
        if (advertInfo != null) {
            ImageView advertImageView = view.findViewById(R.id.advert_image);
            // The image comes from the file cached by the download thread, not from imgUrl.
            advertImageView.setImageURI(Uri.fromFile(new File(advertInfo.imgLocalPath)));
            advertImageView.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one onClick uses, so closing the web page, whatever its result
        // code, also finishes the advert activity.
        if (requestCode == 0) {
            getActivity().finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        // The title and URL go through static fields of the web activity, set before it starts,
        // and through the intent, which a recreated page reads back.
        MyServiceWebViewActivity.TITLE = advertInfo.titleDesc;
        MyServiceWebViewActivity.REQUEST_URL = advertInfo.imgLink;
        Intent intent = new Intent(getActivity(), MyServiceWebViewActivity.class);
        intent.putExtra("url", advertInfo.imgLink);
        intent.putExtra("title", advertInfo.titleDesc);
        startActivityForResult(intent, 0);
    }
}
