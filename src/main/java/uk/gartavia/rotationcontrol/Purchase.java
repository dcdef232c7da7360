/*
 * Has no layout: onCreate sends an ACTION_VIEW for the pro app's market: URI and finishes in the
 * same call, whether or not the start succeeded.
 */
package uk.gartavia.rotationcontrol;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Opens the pro version's store page, as the Buy button of MainActivity's dialogs does, and closes.
 */
public class Purchase extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = Uri.parse("market://details?id=uk.gartavia.rotationcontrolpro");
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
        finish();
    }
}
