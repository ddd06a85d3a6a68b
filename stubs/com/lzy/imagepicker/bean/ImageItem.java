// Stand-in for the image picker library's ImageItem (not served by any registry here): one picked image.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
}
