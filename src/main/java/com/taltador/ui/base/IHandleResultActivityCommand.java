package com.taltador.ui.base;

import android.content.Intent;

/**
 * Handler callback taking a request code and the result data, without the result code.
 */
public interface IHandleResultActivityCommand {
    void handle(int requestCode, Intent data);
}
