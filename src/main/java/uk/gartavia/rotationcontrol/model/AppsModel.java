package uk.gartavia.rotationcontrol.model;

/**
 * One saved row of Apps.db: the row id, the app's package and display names and its rotation mode.
 */
public class AppsModel {
    private String package_id;
    private String package_name;
    private String name;
    private String rotation_mode;

    public String getPackage_id() {
        return package_id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRotation_mode() {
        return rotation_mode;
    }

    public void setRotation_mode(String rotation_mode) {
        this.rotation_mode = rotation_mode;
    }
}
