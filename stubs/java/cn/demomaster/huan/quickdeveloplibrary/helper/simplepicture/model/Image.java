/* Replacement of the maker's UI library class Image (not the original), written from its
   callers: one picture address shown by SimplePictureGallery. */
package cn.demomaster.huan.quickdeveloplibrary.helper.simplepicture.model;

import java.io.Serializable;

public class Image implements Serializable {
    private final String url;
    private final UrlType urlType;

    public Image(String url, UrlType urlType) {
        this.url = url;
        this.urlType = urlType;
    }

    public String getUrl() {
        return url;
    }
}
