/* Replacement of the maker's UI library class UpdatePopDialog (not the original), written from its
   callers: a plain dialog for the app-update prompt. */
package cn.demomaster.huan.quickdeveloplibrary.helper;

import android.app.Dialog;
import android.content.Context;

public class UpdatePopDialog extends Dialog {

    public UpdatePopDialog(Context context) {
        super(context);
    }
}
