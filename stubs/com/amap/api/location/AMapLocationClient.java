/*
 * Stand-in for the AMap SDK class com.amap.api.location.AMapLocationClient (the AMap location
 * service and the GPS device cannot run here). Between startLocation and stopLocation it reports a
 * fix every two seconds, the first at once, to the listener on the main thread: the most recent
 * last known location of the host's LocationManager (GPS, network or fused provider) with the
 * address parts the host's Geocoder gives, or an AMapLocation with error code 12 when the app has
 * no location permission, 4 when no provider knows a position.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AMapLocationClient {
    /** Time between two fixes, in milliseconds. */
    private static final long INTERVAL = 2000;
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, "fused"};

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "AMapLocationClient");
        thread.setDaemon(true);
        return thread;
    });
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    /** Changes on every start and stop, so that fixes of an earlier run are dropped. */
    private int run;

    /**
     * @throws Exception when context is null
     */
    public AMapLocationClient(Context context) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    /** Starts reporting fixes; does nothing while already started. */
    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        locate(++run);
    }

    public void stopLocation() {
        started = false;
        run++;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void locate(final int thisRun) {
        final boolean needAddress = option.isNeedAddress();
        worker.execute(() -> {
            AMapLocation location = fix(needAddress);
            mainHandler.post(() -> {
                if (thisRun != run) {
                    return;
                }
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
                // The listener may have stopped (or restarted) locating.
                if (thisRun == run) {
                    mainHandler.postDelayed(() -> {
                        if (thisRun == run) {
                            locate(thisRun);
                        }
                    }, INTERVAL);
                }
            });
        });
    }

    private AMapLocation fix(boolean needAddress) {
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION)
                && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return new AMapLocation("", AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (manager != null) {
            for (String provider : PROVIDERS) {
                Location known;
                try {
                    // Only reads positions the host already has cached, unlike the AMap SDK, which
                    // asks its own location service for a fix.
                    known = manager.getLastKnownLocation(provider);
                } catch (RuntimeException e) {
                    // A provider the host lacks, or one the granted permission does not cover.
                    continue;
                }
                if (known != null && (best == null || known.getTime() > best.getTime())) {
                    best = known;
                }
            }
        }
        if (best == null) {
            return new AMapLocation("", AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        }
        AMapLocation location = new AMapLocation(best);
        if (needAddress && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context)
                        .getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty() && addresses.get(0) != null) {
                    Address address = addresses.get(0);
                    location.setAddressParts(
                            address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null,
                            address.getAdminArea(),
                            address.getLocality() != null ? address.getLocality() : address.getSubAdminArea(),
                            address.getSubLocality());
                }
            } catch (Exception e) {
                // No address: the parts stay empty.
            }
        }
        return location;
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
