// Stand-in for Mapbox telemetry (com.mapbox.services.android.telemetry): nothing is ever sent.
package com.mapbox.services.android.telemetry;

/** The telemetry singleton; the switch has no effect. */
public final class MapboxTelemetry {

    private static final MapboxTelemetry INSTANCE = new MapboxTelemetry();

    public static MapboxTelemetry getInstance() {
        return INSTANCE;
    }

    public void setTelemetryEnabled(boolean enabled) {
    }
}
