/*
 * Empty marker interface that ViewAware implements, giving image targets one shared type.
 */
package app.imageloader.aware;

public interface ImageAware {
}
