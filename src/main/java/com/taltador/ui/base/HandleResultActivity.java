/*
 * Routes onActivityResult to handlers registered by request code; insertHandleResult keys each
 * handler by its code as a string, and results with no handler are ignored after the superclass
 * call.
 */
package com.taltador.ui.base;

import android.content.Intent;

import java.util.HashMap;

public abstract class HandleResultActivity extends BaseActivity {
    HashMap<String, IHandleResultActivity> commands = new HashMap<String, IHandleResultActivity>();

    public void insertHandleResult(IHandleResultActivity handle)
    {
        // A second handler with the same request code replaces the first.
        commands.put("" + handle.getRequestCode(), handle);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        IHandleResultActivity function = commands.get("" + requestCode);
        if (function != null) {
            function.Handle(requestCode, resultCode, data);
        }
    }
}
