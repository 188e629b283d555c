/* Replacement of the maker's UI library enum UrlType (not the original), written from its
   callers: the kind of address an Image holds. */
package cn.demomaster.huan.quickdeveloplibrary.helper.simplepicture.model;

public enum UrlType {
    url
}
