/*
 * Feeds a list view with installed applications: each row shows an app's label and icon from the
 * PackageManager and a state icon picked from the rotation mode saved for that package in
 * RotationDataBase. For every row it draws, getView opens the database, reloads the whole saved
 * list into the shared appsModels field and closes the database again, then scans that list for
 * the row's package. A row view is inflated from R.layout.listitem only when the list view passes
 * in no recycled view to reuse.
 */
package uk.gartavia.rotationcontrol;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import uk.gartavia.rotationcontrol.database.RotationDataBase;
import uk.gartavia.rotationcontrol.model.AppsModel;

public class AppAdapter extends ArrayAdapter<ApplicationInfo> {
    private Context context;
    /**
     * Holds the same list object passed to the super constructor, so count, item and row lookups
     * all read from it; a null list counts as empty.
     */
    private List<ApplicationInfo> applist = null;
    private PackageManager packageManager;
    RotationDataBase rotationDataBase;
    /**
     * Replaced on every getView call, so between calls it holds only the saved entries loaded for
     * the last row drawn.
     */
    ArrayList<AppsModel> appsModels;
    String appDescription;

    public AppAdapter(Context context, int textViewResourceId, List<ApplicationInfo> objects) {
        super(context, textViewResourceId, objects);
        rotationDataBase = new RotationDataBase(context);
        appsModels = new ArrayList<>();
        this.context = context;
        this.applist = objects;
        packageManager = context.getPackageManager();
    }

    @Override
    public int getCount() {
        return ((null != applist) ? applist.size() : 0);
    }

    @Override
    public ApplicationInfo getItem(int position) {
        return ((null != applist) ? applist.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (null == view) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the layout parameters on the row's root element are
            // not applied against the list.
            view = layoutInflater.inflate(R.layout.listitem, null);
        }
        ApplicationInfo data = applist.get(position);
        if (null != data) {
            TextView appName =  view.findViewById(R.id.appName);
            ImageView iconView = view.findViewById(R.id.appIcon);
            ImageView iconstate = view.findViewById(R.id.appstate);
            appName.setText(data.loadLabel(packageManager));
            String packageName = data.packageName;
            appDescription = Objects.toString(data.loadDescription(packageManager), null);

            // If open or the query throws, the trace is printed and the list keeps what it held
            // before: the previous row's entries if the failure came before clear(), or an empty
            // list if it came after. close() runs in either case.
            try {
                rotationDataBase.open();
                appsModels.clear();
                appsModels = rotationDataBase.getSavedapp();
            } catch (Exception e) {
                e.printStackTrace();
            }
            rotationDataBase.close();

            // Only the first saved entry whose package name matches, ignoring case, is used. No
            // match, or a mode other than these, leaves the state icon blank, also in a recycled
            // row.
            iconstate.setBackgroundResource(0);
            if (!appsModels.isEmpty()){
                for (int i = 0; i <appsModels.size() ; i++) {
                    if (appsModels.get(i).getPackage_name().equalsIgnoreCase(packageName)){
                        if (appsModels.get(i).getRotation_mode().equalsIgnoreCase("landscape")
                                || appsModels.get(i).getRotation_mode().equalsIgnoreCase("landscape_reverse")){
                            iconstate.setBackgroundResource(R.mipmap.ic_action_landscape);
                            break;
                        }else if (appsModels.get(i).getRotation_mode().equalsIgnoreCase("portrait")
                                || appsModels.get(i).getRotation_mode().equalsIgnoreCase("portrait_reverse")){
                            iconstate.setBackgroundResource(R.mipmap.ic_action_portrait);
                            break;
                        }else if (appsModels.get(i).getRotation_mode().equalsIgnoreCase("automatic")){
                            iconstate.setBackgroundResource(R.mipmap.ic_action_automatic);
                        }
                        break;
                    }
                }
            }
            iconView.setImageDrawable(data.loadIcon(packageManager));
        }
        return view;
    }
}
