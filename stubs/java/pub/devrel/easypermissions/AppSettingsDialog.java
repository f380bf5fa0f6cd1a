// Stand-in for EasyPermissions' AppSettingsDialog (the served library is built on AndroidX; see
// EasyPermissions): a dialog that sends the user to the app's system settings, for the result
// DEFAULT_SETTINGS_REQ_CODE.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AppSettingsDialog {

    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    private final Activity activity;
    private final String title;
    private final String rationale;

    private AppSettingsDialog(Activity activity, String title, String rationale) {
        this.activity = activity;
        this.title = title;
        this.rationale = rationale;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, DEFAULT_SETTINGS_REQ_CODE);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static class Builder {
        private final Activity activity;
        private String title;
        private String rationale;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public AppSettingsDialog build() {
            // A title or rationale that is never set stays null, so the dialog shows none, unlike
            // EasyPermissions, which fills in its own default texts.
            return new AppSettingsDialog(activity, title, rationale);
        }
    }
}
