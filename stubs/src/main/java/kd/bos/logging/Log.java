/*
 * Stand-in for the host platform's (kd.bos.*) log; hands on to SLF4J.
 */
package kd.bos.logging;

import org.slf4j.Logger;

public class Log {

	private final Logger logger;

	Log(Logger logger) {
		this.logger = logger;
	}

	public void error(String format, Object... args) {
		logger.error(format, args);
	}

	public void warn(String message) {
		logger.warn(message);
	}

	public void info(String message) {
		logger.info(message);
	}
}
