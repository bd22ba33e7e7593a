/*
 * A fragment whose whole view is a WebView, built anew on each onCreateView call and pointed at
 * one fixed http address.
 */
package com.brineza.serivce.webFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class WebFragment extends Fragment {
    /**
     * Reassigned each time the view is built, so it refers only to the latest view.
     */
    WebView webView;
    public static WebFragment create(){
        return new WebFragment();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.loadUrl("http://www.baidu.com");
        return webView;
    }
}
