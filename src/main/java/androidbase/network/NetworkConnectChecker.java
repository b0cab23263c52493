/*
 * Checks through ConnectivityManager whether an active network is connected or connecting,
 * optionally showing a toast when none is; the single enum constant serves as the shared instance.
 */
package androidbase.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidbase.log.LOG;

import com.bravatix.sv.appbase.toast.TOAST;

public enum NetworkConnectChecker {
    instance;

    /**
     * Only a positive resourceIdOrNegative triggers TOAST.show, so 0 or -1 checks silently; a null
     * NetworkInfo, including one from a failed lookup, counts as no network.
     */
    public boolean isNetworkEnable(Context context, int resourceIdOrNegative) {
        NetworkInfo info = getNetworkInfo(context);
        if(null == info || !info.isConnectedOrConnecting()){
            if (resourceIdOrNegative > 0) {
                TOAST.show(resourceIdOrNegative);
            }
            return false;
        }
        return true;
    }
    private NetworkInfo getNetworkInfo(Context context){
        try{
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm.getActiveNetworkInfo();
        }catch (Exception e){
            LOG.e(e);
        }
        return null;
    }
}
