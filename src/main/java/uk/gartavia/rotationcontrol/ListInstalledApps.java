/*
 * Shows the package manager's installed apps in a ListView through AppAdapter, backed by the
 * applist field that both the adapter and the click listener read. A tap looks up the tapped
 * position in that same list and starts PopUpForApplist with the app's display label as "nname"
 * and its package name as "pname".
 */
package uk.gartavia.rotationcontrol;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

/**
 * Lists the installed apps; tapping one opens PopUpForApplist to pick its rotation mode.
 */
public class ListInstalledApps extends Activity {
    /**
     * Shared by the adapter and the listener, so a row's position indexes the same ApplicationInfo
     * in both; it is set once in onCreate.
     */
    List<ApplicationInfo> applist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_installed_apps);

        final PackageManager packageManager = getPackageManager();
        applist = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(new AppAdapter(this, R.layout.listitem, applist));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ApplicationInfo app = applist.get(position);
                Intent intent = new Intent(ListInstalledApps.this, PopUpForApplist.class);
                intent.putExtra("nname", app.loadLabel(packageManager).toString());
                intent.putExtra("pname", app.packageName);
                startActivity(intent);
            }
        });
    }
}
