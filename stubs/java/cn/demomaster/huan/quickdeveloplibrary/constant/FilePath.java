/* Replacement of the maker's UI library class FilePath (not the original), written from its
   callers: the app's picture folder, set by PhotoHelper. */
package cn.demomaster.huan.quickdeveloplibrary.constant;

public class FilePath {
    public static String APP_PATH_PICTURE;
}
