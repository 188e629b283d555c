/* Replacement of the maker's UI library class PopToastUtil (not the original), written from its
   callers: shows a short toast. */
package cn.demomaster.huan.quickdeveloplibrary.helper.toast;

import android.content.Context;
import android.widget.Toast;

public class PopToastUtil {

    public static void ShowToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
