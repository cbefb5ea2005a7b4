/*
 * Declares an empty class with no fields, methods or supertype.
 */
package com.taltador.datacenter;

public class SyncDataByTimeCommand
{
}
