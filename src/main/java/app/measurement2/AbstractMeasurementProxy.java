package app.measurement2;

import measurement.MeasurementApi;

/**
 * Tagging layer over {@link MeasurementApi}.
 */
public abstract class AbstractMeasurementProxy implements MeasurementApi {
}
