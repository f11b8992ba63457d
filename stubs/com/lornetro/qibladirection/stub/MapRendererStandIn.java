// Stand-in for the Google Maps renderer that Google Play services loads into play-services-maps (its
// remote "creator"). Play services is absent here, so the real SupportMapFragment would never hand out a
// GoogleMap. install() puts this renderer where play-services-maps 18.0.2 keeps the creator it has loaded
// (internal.zzca.zzc), so the real SupportMapFragment, GoogleMap, CameraUpdateFactory and
// BitmapDescriptorFactory run unchanged. Nothing is drawn: the markers, polylines and camera position the
// app sets are kept here for reading.
package com.lornetro.qibladirection.stub;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzar;
import com.google.android.gms.maps.internal.zzd;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public final class MapRendererStandIn implements InvocationHandler {
    public static final List<MarkerOptions> markers = new ArrayList<>();
    public static final List<PolylineOptions> polylines = new ArrayList<>();
    public static CameraPosition camera;

    /** Installs the renderer (once) and starts with an empty map. */
    public static void install() {
        markers.clear();
        polylines.clear();
        camera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
        try {
            Field creator = Class.forName("com.google.android.gms.maps.internal.zzca").getDeclaredField("zzc");
            creator.setAccessible(true);
            if (creator.get(null) == null) {
                creator.set(null, proxy(Class.forName("com.google.android.gms.maps.internal.zzf")));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object proxy(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new MapRendererStandIn());
    }

    @Override
    public Object invoke(Object self, Method method, Object[] args) {
        switch (method.getName()) {
            case "addMarker":
                // Unlike the real renderer, which draws the marker and returns a handle to it,
                // this only records the options and returns null.
                markers.add((MarkerOptions) args[0]);
                return null;
            case "addPolyline":
                polylines.add((PolylineOptions) args[0]);
                break;
            case "newCameraPosition":
                return ObjectWrapper.wrap(args[0]);
            case "newLatLng":
                return ObjectWrapper.wrap(new CameraPosition((LatLng) args[0], camera.zoom, camera.tilt, camera.bearing));
            case "newLatLngZoom":
                return ObjectWrapper.wrap(new CameraPosition((LatLng) args[0], (Float) args[1], camera.tilt, camera.bearing));
            case "moveCamera":
            case "animateCamera":
            case "animateCameraWithCallback":
            case "animateCameraWithDurationAndCallback":
                // The camera jumps to the new position at once and the finish callback runs before
                // returning, where the real map animates first.
                Object update = ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                if (update instanceof CameraPosition) camera = (CameraPosition) update;
                Object callback = args[args.length - 1];
                if (callback instanceof zzd) {
                    try {
                        ((zzd) callback).zzc(); // onFinish
                    } catch (android.os.RemoteException ignored) {
                    }
                }
                return null;
            case "getCameraPosition":
                return camera;
            case "onCreateView":
                LayoutInflater inflater = ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                return ObjectWrapper.wrap(new FrameLayout(inflater.getContext()));
            // The map is handed over at once, inside the call, where the real fragment delivers it
            // later.
            case "getMapAsync":
                try {
                    ((zzar) args[0]).zzb((IGoogleMapDelegate) proxy(IGoogleMapDelegate.class));
                } catch (android.os.RemoteException ignored) {
                }
                return null;
            case "asBinder":
                return null;
            case "equals":
                return self == args[0];
            case "hashCode":
                return System.identityHashCode(self);
            case "toString":
                return "MapRendererStandIn";
        }
        // Any other call does nothing and returns false, zero, null or a fresh proxy.
        Class<?> type = method.getReturnType();
        if (type == IObjectWrapper.class) return ObjectWrapper.wrap(method.getName());
        if (type.isInterface()) return proxy(type);
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        if (type == long.class) return 0L;
        if (type == double.class) return 0d;
        return null;
    }
}
