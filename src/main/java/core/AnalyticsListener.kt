package core

/** Receives the SDK's analytics; the SDK's own listener adds nothing. */
interface AnalyticsListener
