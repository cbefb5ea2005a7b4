/*
 * A single instance, made on the first getInstance call without locking, that names a preferences
 * file and declares an item type with a name and a position.
 */
package com.taltador.usercenter;

import android.content.Context;

import java.util.List;

public class MainActivitySquareState {
	static MainActivitySquareState state=null;
	String stateString="SquareState";
public static MainActivitySquareState getInstance(){
	if (state==null) {
		state=new MainActivitySquareState();
	}
	return state;
}
public List<SquareStateItem> getSquareList(Context context){
	context.getSharedPreferences(stateString, Context.MODE_PRIVATE);
	
	return null;
}
class SquareStateItem{
String name;
int position;	
}
}
