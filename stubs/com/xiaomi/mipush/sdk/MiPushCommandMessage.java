// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk): the result of a push command.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MiPushCommandMessage implements Serializable {
	private final String command;
	private final long resultCode;
	private final ArrayList<String> commandArguments;

	MiPushCommandMessage(String command, long resultCode, String... commandArguments) {
		this.command = command;
		this.resultCode = resultCode;
		this.commandArguments = new ArrayList<String>(Arrays.asList(commandArguments));
	}

	public String getCommand() {
		return command;
	}

	public long getResultCode() {
		return resultCode;
	}

	public List<String> getCommandArguments() {
		return commandArguments;
	}
}
