/*
 * Saves the launch state as the enum's name in a text file and reads it back. Reading returns
 * FristTimeStart when the file is absent, unreadable or holds unknown text, and unknown text also
 * rewrites the file with FristTimeStart.
 */
package com.taltador;

import com.brivorix.services.FileServices;

import java.io.File;

public class StartMark {
	private static String filePath=FileServices.USER_START_MARK.getPath()+File.separator+"mark.ini";
	/**
	 * 本地存取启动时的状态
	 * */
	public static void setStarttMark(StartMarkEnum state){
		try {
			// Stores the enum's name (for example "Login"), which readStartMark compares against
			// each constant's toString().
			FileServices.save(filePath, state.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 读取启动状态
	 * */
	public static StartMarkEnum readStartMark(){
		StartMarkEnum state;
		try {
			File file= new File(filePath);
			if(file.exists()){
				String resultString=FileServices.read(filePath);
				if(resultString.equals(StartMarkEnum.FristTimeStart.toString())){
					state=StartMarkEnum.FristTimeStart;
				}else if(resultString.equals(StartMarkEnum.Login.toString())){
					state=StartMarkEnum.Login;
				}else if(resultString.equals(StartMarkEnum.NotLogin.toString())){
					state=StartMarkEnum.NotLogin;
				}else{
					state=StartMarkEnum.FristTimeStart;
					setStarttMark(StartMarkEnum.FristTimeStart);
				}
			}else{
				state=StartMarkEnum.FristTimeStart;
			}
		} catch (Exception e) {
			e.printStackTrace();
			state=StartMarkEnum.FristTimeStart;
			setStarttMark(StartMarkEnum.NotLogin);
		}
		return state;
	}
}
