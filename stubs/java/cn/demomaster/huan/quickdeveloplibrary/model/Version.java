/* Replacement of the maker's UI library class Version (not the original), written from its
   callers: holds an app version code. */
package cn.demomaster.huan.quickdeveloplibrary.model;

public class Version {
    private int versionCode;

    public int getVersionCode() {
        return versionCode;
    }
}
