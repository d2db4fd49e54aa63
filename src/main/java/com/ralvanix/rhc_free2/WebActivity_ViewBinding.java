/*
 * Binds the required WebView into WebActivity after the base activity binding. On unbind it clears
 * the WebView before the base fields; a second unbind throws IllegalStateException.
 */
package com.ralvanix.rhc_free2;

import android.view.View;
import android.webkit.WebView;

import butterknife.internal.Utils;

public class WebActivity_ViewBinding extends Base2Activity_ViewBinding {
  private WebActivity target;

  public WebActivity_ViewBinding(WebActivity target, View source) {
    super(target, source);
    this.target = target;

    // Throws if the layout has no WebView with this id.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    WebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;

    super.unbind();
  }
}
