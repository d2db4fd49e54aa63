/*
 * Shows the about screen: an HTML about text, the app's version code and name, and, when the
 * launching intent carries device data, that device's sketch and script versions. Each text view
 * is run through Html.fromHtml and then Linkify, so markup renders and links become clickable.
 */
package com.ralvanix.rhc_free2;

import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.widget.TextView;

import com.ralvanix.rhc_free2.pojos.YunDataContainer;
import com.ralvanix.rhc_free2.utils.Rlog;

public class AboutActivity extends Base2Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131361819);

        String about = getString(2131624160);

        TextView tv_about_text = (TextView) findViewById(R.id.tv_about_text);
        tv_about_text.setText(Html.fromHtml(about));
        Linkify.addLinks(tv_about_text, Linkify.ALL);

        TextView tv_versions = (TextView) findViewById(R.id.tv_versions);

        String versions = "";
        try {
            // The package info lookup runs twice, once for the code and once for the name. If
            // either call throws, the exception is only logged and versions stays empty, so the
            // device lines below still get appended.
            int versioncode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            // Lines end with "<br>" because the whole string is rendered with Html.fromHtml, which
            // ignores plain newlines.
            versions = getString(2131624372) + versioncode + " - " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "<br>";
        } catch (Exception e) {
            Rlog.logException(debugTag, e);
        }


        // The device's versions are added only when the "is" extra holds a YunDataContainer; the
        // app version read above is shown either way.
        YunDataContainer yunDataContainer = (YunDataContainer) getIntent().getSerializableExtra("is");
        if (yunDataContainer != null) {

            versions += getString(2131624375) + " " + yunDataContainer.getYunSettings().getYunSketchVersion() + "<br>";
            versions += getString(2131624373) + " " + yunDataContainer.getYunSettings().getVersion_script_php() + "<br>";
        }
        tv_versions.setText(Html.fromHtml(versions));
        Linkify.addLinks(tv_versions, Linkify.ALL);

        ((TextView) findViewById(R.id.tv_about_libs)).setText(Html.fromHtml(getString(2131624036)));
    }

}
