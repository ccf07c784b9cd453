/*
 * Wraps any InputStream in a BufferedInputStream, whose buffer gives mark and reset even when the
 * wrapped stream lacks them.
 */
package org.fenmevex.moml.core.framework;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * Buffers a stream so that a decoder can mark and reset it.
 */
public class ResettableInputStream extends BufferedInputStream {
	public ResettableInputStream(InputStream inputStream) {
		super(inputStream);
	}
}
