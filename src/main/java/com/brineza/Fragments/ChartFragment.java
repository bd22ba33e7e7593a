/*
 * Shows web pages in a WebView that is created on demand inside the fragment's LinearLayout.
 * onCreateView must run first so that layout is set. show(page) then picks a case: 0 logs in with
 * the stored name and password, URL-encoded into the query string, and sets isData; 3 opens the
 * bbs page; 1 and 2 only show a SnackBar. initWeb sets up each new WebView so links load in place,
 * the back key walks its history and a progress bar tracks loading. reload and goBack act on the
 * most recently created WebView and do nothing before show has created one.
 */
package com.brineza.Fragments;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.gc.materialdesign.widgets.SnackBar;
import com.brineza.jianr_mg.R;
import com.brineza.toolkit.tool;

public class ChartFragment extends Fragment {
    /**
     * Set by case 0 and cleared in onProgressChanged, so the profile page is opened once after
     * each login load.
     */
    public boolean isData;
    View view;
    LinearLayout layout;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_data, null);
        try {
            layout = (LinearLayout) view.findViewById(R.id.layout);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return view;
    }

    public void show(int page) {
        switch (page) {
            case 0:
                String name = tool.getUserName(getActivity());
                String pass = tool.getUserPass(getActivity());
                // If either stored credential is null, case 0 creates no WebView and shows
                // nothing.
                if (name != null && pass!=null) {
                    webView = new WebView(getActivity());
                    // Each call adds another WebView to the layout; the webView field then refers
                    // only to the newest one.
                    layout.addView(webView);
                    initWeb();
                    isData = true;
                    webView.loadUrl("http://www.fleet-portal.example/users/login.do?id=" + Uri.encode(name) + "&pw=" + Uri.encode(pass));

                }
                break;
            case 1:
                new SnackBar(getActivity(), "暂未开放 ;)").show();
                break;
            case 2:
                new SnackBar(getActivity(), "暂未开放 ;)").show();
                break;
            case 3:
                webView = new WebView(getActivity());
                layout.addView(webView);
                initWeb();
                webView.loadUrl("http://bbs.fleet-portal.example");
                break;
        }
    }

    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    /**
     * Stays null until show runs case 0 or 3 with its conditions met.
     */
    public WebView webView;

    private void initWeb() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setAppCacheEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Loading the URL here and returning true keeps navigation inside this WebView
                // instead of handing it to another app.
                return true;
            }
        });
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Checking ACTION_DOWN makes one press step back once rather than once for down
                // and again for up. With no history it returns false, so the key passes on to the
                // activity.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            // Looked up from the fragment's root view field, not from the WebView parameter, once
            // when the client is created.
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);

            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100) {
                    // after the login page finishes, open the profile page once
                    if (isData) {
                        // Clearing the flag before loading the profile stops that page's own 100%
                        // progress from starting another redirect.
                        isData = false;
                        webView.loadUrl("http://www.fleet-portal.example/users/Profile.html");
                    }
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
            }
        });
    }
}
