// Stand-in for ImagePicker (com.lzy.imagepicker): only the crop style enum this app names.
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style { RECTANGLE }
}
