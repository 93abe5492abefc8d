/*
 * Unchecked wrapper that carries another exception as its cause.
 */
package com.evrebex.maxhub.screensharesdk.common.exception;

public class MediaCodecEncoderException extends RuntimeException{
    public MediaCodecEncoderException(Exception e) {
        super(e);
    }
}
