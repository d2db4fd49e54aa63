/*
 * Displays one page in a JavaScript-enabled WebView, taken from an intent URL or, when that is
 * empty, from a file under the app's assets. Both values are @State fields, so a recreated
 * activity reloads the same page.
 */
package com.ralvanix.rhc_free2;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.ralvanix.rhc_free2.interfaces.CustomSimpleDialogInterface;

import icepick.State;

public class WebActivity extends Base2Activity {
    @BindView(R.id.webView) WebView webView;
    @State String url="", assetFilename="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web);

        // The intent is read only on first creation; on recreation the fields keep the values the
        // base onCreate restored.
        if(savedInstanceState == null) {
            url = getIntent().getStringExtra("extra key for an url");
            assetFilename = getIntent().getStringExtra("extra asset file name");
        }

        // The dialog appears only when both values are missing; the code below still runs, and the
        // activity finishes only after the user confirms.
        if ((url==null || url.isEmpty()) && (assetFilename==null || assetFilename.isEmpty())){
            showDialogWithCallback("missing url parameter", "", new CustomSimpleDialogInterface() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
        }


        webView.getSettings().setJavaScriptEnabled(true);

        WebViewClient webViewClient = new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // The parameter url shadows the field; links open inside this WebView, loaded once
                // here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

        };

        webView.setWebViewClient(webViewClient);

        // The URL takes precedence when both are given: url "a" with assetFilename "b" loads "a".
        if (url!=null && !url.isEmpty())
            webView.loadUrl(url);
        else
            webView.loadUrl("file:///android_asset/"+assetFilename);

    }
}
