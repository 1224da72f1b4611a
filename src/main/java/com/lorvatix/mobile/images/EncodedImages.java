package com.lorvatix.mobile.images;

/**
 * The logo images (Base64 PNG) of the light and dark display modes; setSpaceKeyIcon replaces them with its icon.
 */
public final class EncodedImages {
    public static String lightLogoImage = ImageAssets.readImage("light", "logo_image");
    public static String darkLogoImage = ImageAssets.readImage("dark", "logo_image");
}
