// Stand-in for Fabric's Kit base (not served by Maven Central): what Fabric.with is handed.
package io.fabric.sdk.android;

public abstract class Kit {
}
