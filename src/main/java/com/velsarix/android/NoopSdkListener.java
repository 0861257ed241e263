/*
 * An Ecomm implementation that declares no members, so it carries only the interface's own default
 * behaviour.
 */
package com.velsarix.android;

import app.velsarix.runtime.Ecomm;

public final class NoopSdkListener implements Ecomm {
}
