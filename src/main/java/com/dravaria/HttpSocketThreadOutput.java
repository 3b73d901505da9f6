package com.dravaria;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies bytes from the client to the upstream server: the same relay as
 * {@link HttpSocketThreadInput}, run for the other direction.
 */
class HttpSocketThreadOutput extends HttpSocketThreadInput {

	/**
	 * Adds no behaviour of its own; which direction it relays depends only on the streams the
	 * caller passes.
	 */
	public HttpSocketThreadOutput(InputStream in, OutputStream out) throws IOException {
		super(in, out);
	}
}
