/*
 * Stand-in for Android Image Cropper's CropImageView (com.theartofdev.edmodo:android-image-cropper,
 * which no package registry serves). Only the Guidelines setting this app passes to CropImage.
 */
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        ON
    }
}
