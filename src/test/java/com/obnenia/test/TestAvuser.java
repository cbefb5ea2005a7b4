/*
 * Android test that registers the Avos app, then signs up a fixed user through the user center,
 * and passes only if the sign-up callback reports no error.
 */
package com.obnenia.test;

import android.test.AndroidTestCase;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SignUpCallback;
import com.taltador.AppDriver;
import com.taltador.avos.AvosService;
import com.taltador.usercenter.TWUserCenter;
import com.brivorix.exception.SoftInfoException;

public class TestAvuser extends AndroidTestCase {


	public void testAVUser(){
		try {
			try {
				// Registration errors are ignored here, so a failed registration can only show up
				// through the sign-up result.
				AvosService.registerAvosApp(this.getContext());
			} catch(Exception ex){
			}
			// The sign-up runs in the background; the test waits for done() and fails on its error.
			final AVException[] result = { new AVException("done() not called") };
			TWUserCenter.getInstance().signUpInBackground("testuser", "123", "10000000000", new SignUpCallback(){
				@Override
				public void done(AVException e) {
					// A null error replaces the placeholder, so the assertion below passes only if
					// done() ran and reported no error.
					result[0] = e;
				}			
			});
			AppDriver.idle();
			assertNull(result[0]);
		} catch (SoftInfoException e) {
			fail(e.toString());
		}		
	}
}
