/*
 * Chooses the map implementation. Overseas users get GoogleMapFragment when both the Google Play
 * services and Google Services Framework packages are installed, and all other users get
 * DefaultMapProvider. When an overseas user lacks either package, createMapProvider shows a toast
 * and returns null, so callers must handle a null provider.
 */
package app.device.setting;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zenranor.blehunter.honest.R;

import app.common.model.UserManager;
import app.map.BaseMapPresenter;
import app.map.DefaultMapProvider;
import app.map.GoogleMapFragment;
import app.util.ToastUtils;

public class MapProviderFactory {
    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, so
     * reaching return true needs both lookups to succeed.
     */
    private static boolean isGmsInstalled(Context context)
    {
        try
        {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo gmsInfo = pm.getApplicationInfo("com.google.android.gms", 0);
            ApplicationInfo gsfInfo = pm.getApplicationInfo("com.google.android.gsf", 0);

            if (gmsInfo != null && gsfInfo != null)
            {
                return true;
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // Google service or framework doesn't exists
        }
        return false;
    }

    public static BaseMapPresenter createMapProvider(Context context) {
        BaseMapPresenter provider = null;
        if (UserManager.getInstance().isOverseas()) {
            if (isGmsInstalled(context)) {
                provider = new GoogleMapFragment();
            } else {
                ToastUtils.showAlertToast(context, R.string.dmsg_miss_gms);
            }
        } else {
            provider = new DefaultMapProvider();
        }
        return provider;
    }
}
