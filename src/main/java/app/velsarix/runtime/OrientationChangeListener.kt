package app.velsarix.runtime

/** Kept by ActivityTracker among the listeners told of orientation changes. */
interface OrientationChangeListener
