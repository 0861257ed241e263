/*
 * An AnalyticsListener that declares no members, so it carries only the interface's own default
 * behaviour.
 */
package com.velsarix.android;

import core.AnalyticsListener;

public final class NoopAnalyticsListener implements AnalyticsListener {
}
