/* Replacement of the maker's UI library class Image (not the original), written from its
   callers: one picture address shown by SimplePictureGallery. */
package cn.demomaster.huan.quickdeveloplibrary.helper.simplepicture.model;

import java.io.Serializable;

public class Image implements Serializable {
    private final String url;

    /** Every address here is a URL, so the type is not kept. */
    public Image(String url, UrlType urlType) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
