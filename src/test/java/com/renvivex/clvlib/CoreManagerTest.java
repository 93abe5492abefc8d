/*
 * Tests the CoreManager action bus. Logics registered by class, or by class and key, receive the
 * actions they name, run on the core's worker thread, and send results back to activities on the
 * main looper. The static queue received and the latch allAsked are shared between the logic
 * classes and the test methods. The last test checks MultiValueMap.removeKey on its own.
 */
package com.renvivex.clvlib;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.renvivex.clvlib.activity.BaseActivity;
import com.renvivex.clvlib.core.Action;
import com.renvivex.clvlib.core.CoreManager;
import com.renvivex.clvlib.logic.BaseLogic;
import com.renvivex.clvlib.logic.MultipleBaseLogic;
import com.renvivex.clvlib.util.MultiValueMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreManagerTest {

    /**
     * Static, because the logics are registered by class and the test holds no reference through
     * which to hand them a queue. The capacity is 10, so add throws once ten records wait unread.
     */
    static final BlockingQueue<String> received = new ArrayBlockingQueue<>(10);

    /**
     * Answers PING by recording the thread it ran on and its first argument, then posts PONG with
     * a reply text to the foreground.
     */
    public static class EchoLogic extends BaseLogic {
        public EchoLogic(CoreManager coreManager) {
            super(coreManager, "PING");
        }

        @Override
        public void onHandleAction(Action action, Object... args) {
            // The thread name lets a test tell which thread ran the handler. For example, argument
            // 7 handled on a CorePoolExecutor thread gives a record that contains CorePoolExecutor
            // and ends in |7.
            received.add(Thread.currentThread().getName() + "|" + args[0]);
            notifyForeGround(new Action("PONG"), "pong " + args[0]);
        }
    }

    /**
     * There is one instance per key. Each records its own key, so a test can tell which instance
     * received ENTER.
     */
    public static class RoomLogic extends MultipleBaseLogic {
        public RoomLogic(CoreManager coreManager, String key) {
            super(coreManager, key, "ENTER");
        }

        @Override
        public void onHandleAction(Action action, Object... args) {
            if (actionEquals(action, "ENTER")) {
                received.add(mInstanceKey + "|" + args[0]);
            }
        }
    }

    /**
     * Holds every AskLogic handler until the test has sent all three ASK actions, so the three
     * requests are in flight at the same time.
     */
    static final CountDownLatch allAsked = new CountDownLatch(1);

    public static class AskLogic extends BaseLogic {
        public AskLogic(CoreManager coreManager) {
            super(coreManager, "ASK");
        }

        @Override
        public void onHandleAction(Action action, Object... args) {
            try {
                // Waits at most 5 s. On timeout, await returns false and the answer is sent
                // anyway.
                allAsked.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // Answers under the incoming action. The test expects each answer to reach the
            // callback sent with its own request, not every screen that asked.
            notifyForeGround(action, "answer " + args[0]);
        }
    }

    /**
     * A second getLogic for the class must return the same object, while keyed instances must
     * differ. An action keyed b must reach only instance b, and after b is removed nothing may be
     * recorded.
     */
    @Test
    public void logicsAreRegisteredAndReachedByClassAndKey() throws Exception {
        CoreManager core = CoreManager.getInstance();
        core.putLogic(EchoLogic.class);
        core.putLogic(RoomLogic.class, "a");
        core.putLogic(RoomLogic.class, "b");

        EchoLogic echo = core.getLogic(EchoLogic.class);
        assertSame(echo, core.getLogic(EchoLogic.class));
        RoomLogic a = core.getLogic(RoomLogic.class, "a");
        assertNotSame(a, core.getLogic(RoomLogic.class, "b"));

        received.clear();
        // The action carries key b, so the first record polled must come from instance b, not from
        // a.
        core.onSendAction(new Action("ENTER", "b"), "guest");
        assertEquals("b|guest", received.poll(5, TimeUnit.SECONDS));

        core.removeLogic(RoomLogic.class, "b");
        assertNull(core.getLogic(RoomLogic.class, "b"));
        core.onSendAction(new Action("ENTER", "b"), "late");
        // A poll that times out returns null; 300 ms bounds the wait for a late handler.
        assertNull(received.poll(300, TimeUnit.MILLISECONDS));
    }

    /**
     * The handler's thread name must contain CorePoolExecutor, and the UI callback must find that
     * the main looper is its own.
     */
    @Test
    public void actionReachesLogicOnCoreThreadAndNotifiesUiOnMainThread() throws Exception {
        CoreManager.getInstance().putLogic(EchoLogic.class);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BlockingQueue<String> shown = new ArrayBlockingQueue<>(1);
        // The callback records whether it ran on the main looper, followed by its first argument.
        activity.registerAction((action, args) ->
                shown.add((Looper.myLooper() == Looper.getMainLooper()) + "|" + args[0]), "PONG");

        received.clear();
        activity.sendAction(new Action("PING"), 7);
        String handled = received.poll(5, TimeUnit.SECONDS);
        assertTrue(handled, handled.contains("CorePoolExecutor") && handled.endsWith("|7"));

        // The loop idles the main looper repeatedly, for up to 5 s, until the posted PONG callback
        // has run.
        long end = System.currentTimeMillis() + 5000;
        while (shown.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // true means the callback ran on the main thread; pong 7 is the text EchoLogic built from
        // argument 7.
        assertEquals("true|pong 7", shown.poll());
    }

    /**
     * Two activities send ASK, and the first sends it twice with different callbacks; each of the
     * three must get its own answer.
     */
    @Test
    public void twoScreensAskingTheSameActionEachGetTheirAnswer() throws Exception {
        CoreManager.getInstance().putLogic(AskLogic.class);
        BaseActivity first = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BaseActivity second = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // A set is used, so a duplicated answer cannot make up for a missing one in the count of
        // three.
        Set<String> answers = ConcurrentHashMap.newKeySet();
        first.sendAction(new Action("ASK"), (action, args) -> answers.add("first|" + args[0]), 1);
        second.sendAction(new Action("ASK"), (action, args) -> answers.add("second|" + args[0]), 2);
        first.sendAction(new Action("ASK"), (action, args) -> answers.add("first|" + args[0]), 3);
        // Counting down releases the handlers blocked in await, so they can now answer.
        allAsked.countDown();

        long end = System.currentTimeMillis() + 5000;
        while (answers.size() < 3 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // For example, request 3 from the first screen must come back as first|answer 3 and never
        // reach the second screen's callback.
        assertEquals(Set.of("first|answer 1", "second|answer 2", "first|answer 3"), answers);
    }

    @Test
    public void removedKeyGivesBackItsValues() {
        MultiValueMap<String, String> map = new MultiValueMap<>();
        map.add("ENTER", "a");
        map.add("ENTER", "b");
        // removeKey hands back the key's values in the order they were added, and the key is gone
        // afterwards.
        assertEquals(List.of("a", "b"), map.removeKey("ENTER"));
        assertFalse(map.containsKey("ENTER"));
    }
}
