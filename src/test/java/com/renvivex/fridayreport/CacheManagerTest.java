/*
 * Tests CacheManager's event cache in the friday_cache folder under the app's files directory. It
 * checks how an oversized oldest file is treated, when onCacheFull is called, and what
 * requestEvents reports for events in cache files. Each test initialises AppContextProvider before
 * it creates the CacheManager.
 */
package com.renvivex.fridayreport;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.renvivex.fridayreport.core.AppContextProvider;
import com.renvivex.fridayreport.core.UploadCallback;
import com.renvivex.fridayreport.core.event.BaseEvent;
import com.renvivex.fridayreport.core.upload.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheManagerTest {

    @Test
    public void fullCacheAsksForAnUploadAndAnOversizedOneLosesItsOldestFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.init(app);
        File dir = new File(app.getFilesDir(), "friday_cache");
        File oldest = new File(dir, "cache-1");
        dir.mkdirs();
        // The file is 5 * 1024 * 1024 + 1 = 5242881 bytes, one byte over 5 MiB. The test expects
        // accepting events to delete it.
        setSize(oldest, 5 * 1024 * 1024 + 1);
        // A modification time of 1000 ms makes this the oldest file in the folder.
        oldest.setLastModified(1000);

        CacheManager cache = new CacheManager();
        // A one-element array, so the anonymous callback can change the count.
        int[] uploadsAsked = new int[1];
        cache.setCallback(new UploadCallback() {
            @Override
            public void onCacheFull() {
                uploadsAsked[0]++;
            }

            @Override
            public void onFinish(int result, List<String> uploadEvents) {
            }
        });
        addEvents(cache);
        // The oversized file is dropped rather than reported: no upload is asked for, and the five
        // events land in one new file.
        assertFalse(oldest.exists());
        assertEquals(0, uploadsAsked[0]);
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertEquals(5, CacheManager.readLinesFromFile(files[0]).size());

        // Adds a 51200-byte second file. The next five events must then ask for exactly one
        // upload.
        setSize(new File(dir, "cache-2"), 50 * 1024);
        addEvents(cache);
        assertEquals(1, uploadsAsked[0]);
    }

    /**
     * With events cached and no crash file, requestEvents must call onFinish exactly once, with
     * result 1001.
     */
    @Test
    public void cacheFileWithoutCrashFileIsHandedOutWithOneResult() {
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        CacheManager cache = new CacheManager();
        List<Integer> results = new ArrayList<>();
        cache.setCallback(new UploadCallback() {
            @Override
            public void onCacheFull() {
            }

            @Override
            public void onFinish(int result, List<String> uploadEvents) {
                results.add(result);
            }
        });
        cache.accept(new BaseEvent("E", "session"));
        cache.requestEvents();
        assertEquals(List.of(1001), results);
    }

    private static void addEvents(CacheManager cache) {
        for (int i = 0; i < 5; i++) {
            cache.accept(new BaseEvent("E" + i, "session"));
        }
    }

    /**
     * setLength grows the file to the wanted size without writing its content.
     */
    private static void setSize(File file, long size) throws Exception {
        try (RandomAccessFile data = new RandomAccessFile(file, "rw")) {
            data.setLength(size);
        }
    }
}
