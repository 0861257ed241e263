package network

/** A component that ConnectivityMonitor keeps among the subscribers to connection changes. */
interface NetworkListener
