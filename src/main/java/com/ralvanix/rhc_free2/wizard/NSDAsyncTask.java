/*
 * Finds a device advertising "_arduino._tcp." through Android network service discovery and tests
 * the given root password over SSH. doInBackground starts discovery, then polls every 500 ms for
 * up to 10 s on flags that NSD listener callbacks set from other threads. The chain runs
 * onServiceFound (store the match, stop discovery), then onDiscoveryStopped (resolve it), then
 * onServiceResolved (set resolved), then canLogin. onPostExecute turns the flags into exactly one
 * of the three callback methods.
 */
package com.ralvanix.rhc_free2.wizard;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.ralvanix.rhc_free2.utils.Global;
import com.ralvanix.rhc_free2.utils.Rlog;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

public class NSDAsyncTask extends AsyncTask<Void, Void, Void>
        implements NsdManager.DiscoveryListener, NsdManager.ResolveListener {

    private final String serviceType = "_arduino._tcp.";
    private final String logTag = "RDEBUG" + this.getClass().getName();
    private final NSDCallback callback;
    private NsdManager nsdManager;
    /**
     * These fields are volatile because NSD callbacks write them on other threads while the
     * polling loop reads them.
     */
    private volatile NsdServiceInfo serviceInfo;
    private volatile boolean discoveryFailed = false;
    private volatile boolean resolved = false;
    private volatile boolean loggedIn = false;
    private String password;

    public NSDAsyncTask(Context context, NSDCallback callback, String password) {
        this.password = password;
        nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        this.callback = callback;
    }

    /**
     * Failure is checked first, then login, then success. For example, if the device resolved but
     * the SSH connect failed for a reason other than authentication, discoveryFailed is true and
     * onFailed is called.
     */
    protected void notifyResult(Void result) {
        super.onPostExecute(result);
        if (!resolved || discoveryFailed) {
            callback.onFailed();
        } else if (!loggedIn) {
            callback.onAuthFailed();
        } else {
            callback.onFound(serviceInfo);
        }
    }

    protected Void discover(Void... params) {
        nsdManager.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, this);

        long startTime = System.currentTimeMillis();
        boolean hasTimedOut = false;
        while (!discoveryFailed && !resolved && !hasTimedOut) {
            pause();
            long currentTime = System.currentTimeMillis();
            // 10000 ms at 500 ms per pause gives about 20 checks. On timeout discoveryFailed is
            // set, so notifyResult reports onFailed.
            if (currentTime - startTime > 10000L) {
                discoveryFailed = true;
                hasTimedOut = true;
            }
        }
        if (resolved) {
            loggedIn = canLogin(password);
        } else {
            // Without a resolved match in time the discovery may still run; it is stopped here.
            try {
                nsdManager.stopServiceDiscovery(this);
            } catch (Exception e) {
                Rlog.logException(logTag, e);
            }
        }
        return null;
    }

    private void pause() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private boolean canLogin(String password) {
        JSch jSch = new JSch();
        // serviceInfo is the resolved info set by onServiceResolved, which is the one that carries
        // the host.
        String host = serviceInfo.getHost().getHostAddress();
        try {
            Session session = jSch.getSession("root", host, 22);
            session.setPassword(password);
            session.setConfig("StrictHostKeyChecking", "no");
            session.connect(30000);
            if (session.isConnected()) {
                session.disconnect();
                return true;
            }
        } catch (JSchException e) {
            // Only a refused password counts as a wrong one; any other failure means the device
            // could not be reached.
            discoveryFailed = !"Auth fail".equals(e.getMessage());
        }
        return false;
    }

    @Override
    public void onStartDiscoveryFailed(String serviceType, int errorCode) {
        String message = "OnStartDiscoveryFailed. Error code:" + errorCode;
        Rlog.logError(logTag, message);
        if (!Global.debugMode) {
            Crashlytics.log(message);
        }
        try {
            nsdManager.stopServiceDiscovery(this);
        } catch (Exception e) {
            if (!Global.debugMode) {
                Crashlytics.logException(e);
            }
            Rlog.logException(logTag, e);
        }
        discoveryFailed = true;
    }

    @Override
    public void onStopDiscoveryFailed(String serviceType, int errorCode) {
        String message = "OnStopDiscoveryFailed. Error code:" + errorCode;
        Rlog.logError(logTag, message);
        if (!Global.debugMode) {
            Crashlytics.log(message);
        }
        try {
            // Stopping is tried once more and an error from it is only logged; the task is marked
            // failed either way.
            nsdManager.stopServiceDiscovery(this);
        } catch (Exception e) {
            Rlog.logException(logTag, e);
        }
        discoveryFailed = true;
    }

    @Override
    public void onDiscoveryStarted(String serviceType) {
        String message = "OnDiscoveryStarted " + serviceType;
        if (!Global.debugMode) {
            Crashlytics.log(message);
        }
        Rlog.logDebug(logTag, message);
    }

    @Override
    public void onDiscoveryStopped(String serviceType) {
        String message = "OnDiscoveryStopped " + serviceType;
        Rlog.logInfo(logTag, message);
        if (!Global.debugMode) {
            Crashlytics.log(message);
        }
        // Discovery stopped without a match has nothing to resolve.
        if (serviceInfo != null)
            nsdManager.resolveService(serviceInfo, this);
    }

    @Override
    public void onServiceFound(NsdServiceInfo serviceInfo) {
        String message = "OnServiceFound " + serviceInfo.toString();
        Rlog.logDebug(logTag, message);
        if (!Global.debugMode) {
            Crashlytics.log(message);
        }
        // A service of any other type ends the search as a failure rather than being skipped.
        if (!serviceInfo.getServiceType().equals(serviceType)) {
            String unknownMessage = "Unknown Service Type: " + serviceInfo.getServiceType();
            Rlog.logDebug(logTag, unknownMessage);
            if (!Global.debugMode) {
                Crashlytics.log(unknownMessage);
            }
            discoveryFailed = true;
        } else {
            this.serviceInfo = serviceInfo;
            // Stopping discovery triggers onDiscoveryStopped, which starts resolving, so
            // resolution only begins after discovery has ended.
            nsdManager.stopServiceDiscovery(this);
        }
    }

    @Override
    public void onServiceLost(NsdServiceInfo serviceInfo) {
        String message = "OnServiceLost " + serviceInfo.toString();
        if (!Global.debugMode) {
            Crashlytics.log(message);
        }
        Rlog.logError(logTag, message);
    }

    @Override
    public void onResolveFailed(NsdServiceInfo serviceInfo, int error) {
        String message = "OnResolveFailed, error code" + error;
        if (!Global.debugMode) {
            Crashlytics.log(message);
        }
        Rlog.logError(logTag, message);
        // Marks the task failed so the polling loop stops and onFailed is reported.
        discoveryFailed = true;
    }

    @Override
    public void onServiceResolved(NsdServiceInfo serviceInfo) {
        String message = "OnServiceResolved " + serviceInfo.toString();
        if (!Global.debugMode) {
            Crashlytics.log(message);
        }
        Rlog.logDebug(logTag, message);
        this.serviceInfo = serviceInfo;
        // serviceInfo is assigned before resolved, so the polling thread never sees resolved
        // without the resolved info.
        resolved = true;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return discover(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        notifyResult(result);
    }

    public static interface NSDCallback {

        public void onFound(NsdServiceInfo serviceInfo);
        public void onFailed();
        public void onAuthFailed();
    }
}
