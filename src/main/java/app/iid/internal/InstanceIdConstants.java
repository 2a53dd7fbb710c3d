/*
 * Declares an empty final class with no fields or methods.
 */
package app.iid.internal;

public final class InstanceIdConstants {}
