/*
 * Callback that supplies its request code and handles that code's activity result.
 */
package com.taltador.ui.base;

import android.content.Intent;

public interface IHandleResultActivity {
    int getRequestCode();
    void Handle(int requestCode, int resultCode, Intent data);
}
