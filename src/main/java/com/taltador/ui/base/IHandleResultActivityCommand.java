package com.taltador.ui.base;

import android.content.Intent;

/**
 * Handler callback taking the result code and the result data.
 */
public interface IHandleResultActivityCommand {
    void handle(int resultCode, Intent data);
}
