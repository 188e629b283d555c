/* Replacement of the maker's UI library class Version (not the original), written from its
   callers: holds an app version code. */
package cn.demomaster.huan.quickdeveloplibrary.model;

public class Version {
    private final int versionCode;

    public Version(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
