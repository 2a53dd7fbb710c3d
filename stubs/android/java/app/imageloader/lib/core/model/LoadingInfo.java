package app.imageloader.lib.core.model;

/**
 * Stand-in for Universal Image Loader's internal load description (ImageLoadingInfo, package-private
 * in the library), which the decompiled app.imageloader listeners name in their signatures. Nothing
 * reads its members.
 */
public final class LoadingInfo {
}
