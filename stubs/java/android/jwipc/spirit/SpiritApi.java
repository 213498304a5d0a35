// Stand-in for the board ROM's system API, of which the library calls installApplication alone:
// here the APK goes to the platform's package installer.
package android.jwipc.spirit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class SpiritApi {

    private final Context mContext;

    public SpiritApi(Context context) {
        mContext = context;
    }

    public void installApplication(String apkPath) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(install);
    }
}
