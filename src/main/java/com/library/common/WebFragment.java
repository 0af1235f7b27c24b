/*
 * A fragment that shows a web page in a WebView with a progress bar, a title and a back button.
 * The URL and title resource are static fields, so setUrl and setTitleResId must be called before
 * the view is created. Their values are shared by every instance. onCreateView inflates the
 * layout, loads the page and wires the back button to the optional backListener. loadPage enables
 * JavaScript and drives the progress bar from the page-start and progress callbacks.
 */
package com.library.common;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

public class WebFragment extends Fragment {
    public BackListener backListener;
    private WebView webView;
    /**
     * Static, so the last setUrl call from any instance decides what every later view loads.
     */
    private static String url;
    private static int titleResId;
    private ProgressBar progressBar;

    private void loadPage(String url) {
        webView.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The bar is shown again for each new page, including navigations inside the
                // WebView.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar is hidden only when progress reaches exactly 100.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    public void setTitleResId(int title) {
        titleResId = title;
    }

    public void setUrl(String url) {
        WebFragment.url = url;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.LayoutIds.fragment_web_layout, null);

        webView = (WebView) view.findViewById(R.ViewIds.webView);
        progressBar = (ProgressBar) view.findViewById(R.ViewIds.webViewProgressBar);
        // loadPage needs webView and progressBar assigned first, since its callbacks use
        // progressBar.
        loadPage(url);

        view.findViewById(R.ViewIds.backButtonImgView).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With no listener set, the back button does nothing.
                if (backListener != null)
                    backListener.onBackClicked();
            }
        });

        TextView titleViewTxt = (TextView) view.findViewById(R.ViewIds.titleViewTxt);
        titleViewTxt.setText(titleResId);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public interface BackListener {
        void onBackClicked();
    }

}
