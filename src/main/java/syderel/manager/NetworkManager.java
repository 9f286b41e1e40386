/*
 * Keeps one process-wide instance that reads the active network from the system connectivity
 * service and reduces it to three flags: connected, wifi, and 3G-or-better. getInstance builds
 * that instance on the first call, under the class lock, from the application context, and later
 * callers' contexts are ignored. Each getNetworkState call queries the system again, wraps the
 * answer in a new NetworkState and stores it as the current state. States compare by value, so two
 * snapshots can be checked for a change with equals.
 */
package syderel.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

/**
 * 網路管理的類別.
 */
@SuppressWarnings("deprecation")
public class NetworkManager {
    /**
     * 網路狀態改變時的listener.
     */
    public interface NetworkChangeListener {
        /**
         * 網路好像有改變哦.
         *
         * @param newState 新的網路狀態
         */
        public void onNetworkChange(NetworkState newState);

        /**
         * @return True if the listener wants the notification of a network state change to be delayed
         */
        public boolean delayNotification();
    }

    /**
     * Snapshot of the network at one moment; its fields are set only in the constructor and have
     * no setters.
     */
    public static class NetworkState {
        private boolean mIsConnected;
        private boolean mIsWifi;
        private boolean mIs3GOrBetter;

        /**
         * Private, so only the enclosing manager can build states.
         */
        private NetworkState(boolean isConnected, boolean isWifiNetwork, boolean is3GOrBetterNetwork) {
            mIsConnected = isConnected;
            mIsWifi = isWifiNetwork;
            mIs3GOrBetter = is3GOrBetterNetwork;
        }

        /**
         * Two states are equal when their connected, wifi and 3G-or-better flags all match.
         *
         * @param otherObj The object to check equality with
         * @return if the two objects think they are equal.
         */
        @Override
        public boolean equals(Object otherObj) {
            if (otherObj != null) {
                if (otherObj instanceof NetworkState) {
                    NetworkState other = (NetworkState)otherObj;
                    // The negated OR is true only when none of the three flags differs.
                    if (!(mIsConnected != other.mIsConnected ||
                          mIsWifi != other.mIsWifi ||
                          mIs3GOrBetter != other.mIs3GOrBetter)) {
                        return true;
                    }
                }
            }
            return false;
        }

        public boolean is3GOrBetter() {
            return mIs3GOrBetter;
        }

        public boolean isConnected() {
            return mIsConnected;
        }

        public boolean isWifi() {
            return mIsWifi;
        }

    }

    /**
     * Created lazily; reads and writes go through the synchronized getInstance.
     */
    private static NetworkManager mInstance = null;
    private final ConnectivityManager mConnectivityManager;
    private final WifiManager.WifiLock mWifiLock;
    private final ArrayList<NetworkChangeListener> mListeners = new ArrayList<NetworkChangeListener>(8);
    private Context mContext;
    private NetworkState mCurrentNetworkState = null;

    /**
     * 網路管理的建構子.
     *
     * @param context 建構時所需的context
     */
    private NetworkManager(Context context) {
        mContext = context;

        mConnectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            mWifiLock = null;
        } else {
            // Reference counted, so each acquire must be matched by its own release before the
            // lock lets go of wifi.
            mWifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "Dropbox network manager wifi lock");
            mWifiLock.setReferenceCounted(true);
        }
    }

    public static synchronized NetworkManager getInstance(Context context) {
        if (mInstance == null) {
            // The application context lives as long as the process, so the singleton holds no
            // activity.
            mInstance = new NetworkManager(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * @return 目前的網路狀態
     */
    public NetworkState getNetworkState() {
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        // The active network info is null when there is no active network, and the short-circuit
        // AND keeps it from being dereferenced in that case.
        boolean isConnected = (info != null) && info.isConnected();
        boolean isWifi = isConnected && (info.getType() == ConnectivityManager.TYPE_WIFI);
        // Wifi always counts as 3G-or-better; a disconnected state leaves all three flags false.
        boolean is3GOrBetter = isWifi;
        if (isConnected && !isWifi) {
            // Only the listed 2G-era subtypes leave the flag false; any other mobile subtype,
            // including unknown ones, counts as 3G-or-better. For example, a connected EDGE link
            // gives (true, false, false), while LTE gives (true, false, true).
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    break;
                default:
                    is3GOrBetter = true;
            }
        }
        mCurrentNetworkState = new NetworkState(isConnected, isWifi, is3GOrBetter);
        return mCurrentNetworkState;
    }
}
