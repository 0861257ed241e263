/*
 * Lazily created singleton that finds component classes from a Bundle and creates each once.
 * discoverComponents keeps only the keys whose value equals a string resource and whose class
 * implements Initializer, and then initializes every collected class. initializeComponent builds
 * each component's dependencies depth-first before calling create and caches each result in
 * initializedComponents. A per-pass set of classes still in progress detects dependency cycles.
 */
package app.startup;

import app.errors.StartupException;
import app.tracing.FeatureFlags;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class AppInitializer {
  public static final Object lock = new Object();
  /**
   * Volatile so the double-checked locking in getInstance publishes a fully built instance.
   */
  public static volatile AppInitializer instance;
  public final Context appContext;
  public final HashMap initializedComponents;
  public final HashSet componentClasses;

  public AppInitializer(Context context) {
    super();
    // The application context is kept rather than the caller's context.
    this.appContext = context.getApplicationContext();
    this.componentClasses = new HashSet();
    this.initializedComponents = new HashMap();
  }

  public static AppInitializer getInstance(Context context) {
    if (AppInitializer.instance == null) {
      synchronized (AppInitializer.lock) {
        if (AppInitializer.instance == null) {
          AppInitializer.instance = new AppInitializer(context);
        }
      }
    }
    return AppInitializer.instance;
  }

  public final void discoverComponents(Bundle bundle) {
    final AppInitializer $this = this;
    // The resource string is read before the bundle null check, so it is fetched even when nothing
    // is discovered.
    final String providerString = $this.appContext.getString(2131886116);
    if (bundle == null) {
      return;
    }
    try {
      final HashSet<Class<? extends Initializer>> targets = new HashSet();
      for (final String key : bundle.keySet()) {
        // Each key is treated as a class name; its value must equal the resource string for the
        // class to be loaded.
        if (providerString.equals(bundle.getString(key, null))) {
          final Class<?> clazz = Class.forName(key);
          if (Initializer.class.isAssignableFrom(clazz)) {
            $this.componentClasses.add(clazz);
          }
        }
      }
      // componentClasses accumulates across calls, so later calls revisit earlier classes, whose
      // cached results are returned.
      for (final Class component : (HashSet<Class>) $this.componentClasses) {
        $this.initializeComponent(component, targets);
      }
    } catch (ClassNotFoundException ex) {
      throw new StartupException(ex);
    }
  }

  public final Object initializeComponent(Class clazz, HashSet initializing) {
    final boolean tracingEnabled = FeatureFlags.isTracingEnabled();
    try {
      if (tracingEnabled) {
        Trace.beginSection(clazz.getSimpleName());
      }
      // Example: if A depends on B and B depends on A, the in-progress set holds {A, B} when A is
      // reached again, and the call throws.
      if (initializing.contains(clazz)) {
        String message = "Cannot initialize " + clazz.getName() + ". Cycle detected.";
        throw new IllegalStateException(message);
      }
      Object result;
      if (!initializedComponents.containsKey(clazz)) {
        initializing.add(clazz);
        try {
          // Each component needs a no-argument constructor; any failure, including a cycle error
          // from a nested call, is wrapped in StartupException.
          final Initializer component = ((Initializer) clazz.getDeclaredConstructor().newInstance());
          final List<Class<?>> dependencies = component.dependencies();
          if (!dependencies.isEmpty()) {
            for (final Class<?> dependency : dependencies) {
              if (!initializedComponents.containsKey(dependency)) {
                initializeComponent(dependency, initializing);
              }
            }
          }
          result = component.create(appContext);
          // A class leaves the in-progress set only after it is created successfully and before
          // its result is cached.
          initializing.remove(clazz);
          initializedComponents.put(clazz, result);
        } catch (Throwable ex) {
          throw new StartupException(ex);
        }
      } else {
        result = initializedComponents.get(clazz);
      }
      return result;
    } finally {
      Trace.endSection();
    }
  }
}
