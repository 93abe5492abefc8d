/*
 * Media type codes; the values are the same as HttpServer's TYPE_VIDEO and TYPE_AUDIO.
 */
package com.evrebex.maxhub.filesender.media;

public interface MediaType
{
    int TYPE_VIDEO = 1;
    int TYPE_AUDIO = 2;
}
