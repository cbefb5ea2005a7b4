/*
 * Three launch states that StartMark writes to and reads from a file.
 */
package com.taltador;

public enum StartMarkEnum {
	FristTimeStart, NotLogin, Login
}
