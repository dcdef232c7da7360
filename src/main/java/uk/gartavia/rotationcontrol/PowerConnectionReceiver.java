/*
 * Receives broadcasts but ignores them; onReceive has an empty body, so delivery has no effect.
 */
package uk.gartavia.rotationcontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PowerConnectionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
