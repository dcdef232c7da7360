/*
 * Shows a menu screen whose three public handlers each start one other activity with an explicit
 * intent and no extras; the View argument is unused, and this screen stays beneath the new one.
 */
package uk.gartavia.rotationcontrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class Special extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special);

    }

    public void charging(View view){
        startActivity(new Intent(this,SpecialPop.class));
    }

    public void headPhone(View view){
        startActivity(new Intent(this,SpecialHeadPop.class));
    }

    public void specialCase(View view){
        startActivity(new Intent(this,MainActivity.class));
    }
}
