/*
 * Serves one bound local file over HTTP through a single NanoHTTPD instance, with byte-range
 * support. bindPlayObject records the path, name and type. serve answers only requests whose URI
 * equals that path; every other request, and any request that throws while its response is built,
 * falls to NanoHTTPD's default serve. A request without a Range header gets the whole file with
 * status 200, and a Range header gets a 206 slice or a 416 reply. The bound type picks a video or
 * audio MIME prefix.
 */
package com.evrebex.maxhub.filesender.httpserver;

import android.util.Log;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

public class HttpServer extends NanoHTTPD
{

    public static final int TYPE_VIDEO = 1;
    private static final String VIDEO_TYPE_PREFIX = "video/";
    public static final int TYPE_AUDIO = 2;
    private static final String AUDIO_TYPE_PREFIX = "audio/";
    private static final String TAG = "HttpServer";
    private static final String DEFAULT_MIME_TYPE = "application/octet-stream";
    /**
     * Port 0 makes the server socket bind to a free port chosen by the system.
     */
    public static final int DEFAULT_SERVER_PORT = 0;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile HttpServer sInstance = null;
    public static final int TYPE_PHOTO = 3;
    public static final int TYPE_FILE = 4;

    public static HttpServer getInstance()
    {
        if (sInstance == null)
        {
            synchronized (HttpServer.class)
            {
                if (sInstance == null)
                {
                    sInstance = new HttpServer();
                }
            }
        }
        return sInstance;
    }

    private String mFilePath;
    private String mFileName;
    /**
     * -1 means nothing is bound; stopServer sets it back to that value.
     */
    private int mFileType = -1;

    private HttpServer()
    {
        super(DEFAULT_SERVER_PORT);
    }

    public void bindPlayObject(String filePath, String fileName, int fileType)
    {
        mFileType = fileType;
        mFilePath = filePath;
        mFileName = fileName;
    }

    public String getBindFilePath()
    {
        return mFilePath;
    }

    public String getBindFileName()
    {
        return mFileName;
    }

    public int getBindFileType()
    {
        return mFileType;
    }

    /**
     * Resets the binding to the unbound state and then stops NanoHTTPD. getInstance keeps
     * returning this same object, so a later startServer serves nothing until bindPlayObject is
     * called again.
     */
    public void stopServer()
    {
        mFilePath = null;
        mFileName = null;
        mFileType = -1;
        stop();
    }

    @Override
    public Response serve(IHTTPSession session)
    {
        String uri = session.getUri();
        Log.i(TAG, "serve: " + uri);

        // Before bindPlayObject or after stopServer mFilePath is null and nothing matches.
        if (uri.equals(mFilePath))
        {
            try
            {
                String range = getRange(session);
                String mimeType = getMimeType(uri);
                // The request URI also serves as the file path on disk, so the bound path must be
                // both the file's path and the URI that clients request.
                return getResponse(range, mimeType, new File(mFilePath));

            } catch (Exception e)
            {
                // Failures such as a malformed Range number or an unreadable file end up here and
                // fall through to the default response below.
                e.printStackTrace();
            }

        }
        return super.serve(session);
    }

    public boolean isServerAlive()
    {
        return isAlive();
    }

    public void startServer() throws IOException
    {
        start();
    }

    private Response getResponse(String range, String mimeType, File file) throws IOException
    {
        MyFileInputStream myFileInputStream = new MyFileInputStream(file, 0);
        // With no Range header the whole file is sent with status 200 and the file's full length.
        if (null == range)
        {
            return new MyResponse(Response.Status.OK, mimeType, myFileInputStream, file.length());
        } else
        {
            return getPartialResponse(file, range, mimeType);
        }
    }

    /**
     * Matches only the header key written exactly as "range", and keeps the last match. Null means
     * no range was found, which selects the full response.
     */
    private String getRange(IHTTPSession session)
    {
        String range = null;
        Map<String, String> headers = session.getHeaders();
        for (String headerName : headers.keySet())
        {
            if ("range".equals(headerName))
            {
                range = headers.get(headerName);
            }
        }
        return range;
    }


    /**
     * Takes the text after the last dot as the subtype. For example, "/sdcard/clip.mp4" bound as
     * TYPE_VIDEO gives "video/mp4", while photo and file types stay application/octet-stream. If
     * there is no dot, lastIndexOf returns -1 and the whole path becomes the subtype.
     */
    private String getMimeType(String filePath)
    {
        String mimeType = DEFAULT_MIME_TYPE;

        String mime = filePath.substring(filePath.lastIndexOf(".") + 1);

        if (TYPE_VIDEO == mFileType)
        {
            mimeType = VIDEO_TYPE_PREFIX + mime;
        } else if (TYPE_AUDIO == mFileType)
        {
            mimeType = AUDIO_TYPE_PREFIX + mime;
        }

        return mimeType;
    }

    private Response getPartialResponse(File file, String rangeHeader, String mimeType) throws IOException
    {
        String rangeValue = rangeHeader.trim().substring("bytes=".length());
        long fileLength = file.length();
        long start, end;
        if (rangeValue.startsWith("-"))
        {
            end = fileLength - 1;
            // For "-100" on a 1000-byte file, end is 999 and start 900, so the last 100 bytes are
            // sent; a suffix longer than the file sends all of it.
            start = Math.max(0, fileLength - Long.parseLong(rangeValue.substring("-".length())));
        } else
        {
            // For "bytes=200-" the split gives only "200", so end becomes the last byte; for
            // "bytes=200-499" start is 200 and end is 499.
            String[] range = rangeValue.split("-");
            start = Long.parseLong(range[0]);
            end = range.length > 1 ? Long.parseLong(range[1]) : fileLength - 1;
        }
        // An end past the file is clamped: "bytes=500-1500" on a 1000-byte file becomes 500-999.
        if (end > fileLength - 1)
        {
            end = fileLength - 1;
        }

        if (start <= end)
        {
            // Both ends are included, so 200-499 sends 300 bytes and is reported as "bytes
            // 200-499/1000".
            long contentLength = end - start + 1;
            FileInputStream fileInputStream = new MyFileInputStream(file, start);
            // The stream opens at byte 0, so skipping start bytes moves it to the first byte of
            // the range.
            fileInputStream.skip(start);
            Response response = new MyResponse(Response.Status.PARTIAL_CONTENT, mimeType, fileInputStream, contentLength);

            response.addHeader("Accept-Ranges", "bytes");
            response.addHeader("Content-Length", Long.toString(contentLength));
            response.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + fileLength);
            return response;
        } else
        {
            // A start past the end, such as "bytes=1200-" on a 1000-byte file, gets status 416
            // with the raw header text as the body.
            try
            {
                byte[] bytes = rangeHeader.getBytes("UTF-8");
                ByteArrayInputStream byteArrayInputStream = null;
                if (rangeHeader != null)
                {
                    byteArrayInputStream = new ByteArrayInputStream(bytes);
                }
                return new MyResponse(Response.Status.RANGE_NOT_SATISFIABLE, "text/html", byteArrayInputStream, bytes.length);

            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * File stream that logs the read position.
     */
    private class MyFileInputStream extends FileInputStream
    {
        private long mTotalLength;
        private long mCurrentPosition;

        public MyFileInputStream(File file, long start) throws FileNotFoundException
        {
            super(file);
            mTotalLength = file.length();
            mCurrentPosition = start;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException
        {
            int read = super.read(b, off, len);
            mCurrentPosition += len;
            Log.i(TAG, read + "/" + mCurrentPosition);
            return read;
        }
    }

    /**
     * Gives access to NanoHTTPD's protected Response constructor, so streamed responses can be
     * built with an explicit length.
     */
    private static class MyResponse extends Response
    {

        protected MyResponse(IStatus status, String mimeType, InputStream data, long totalBytes)
        {
            super(status, mimeType, data, totalBytes);
        }
    }
}
