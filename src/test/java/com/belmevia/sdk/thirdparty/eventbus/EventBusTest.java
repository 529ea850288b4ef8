package com.belmevia.sdk.thirdparty.eventbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.SCThreadMode;
import com.zalrerel.chatin.ChatinTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/** The delivery rules the screens rest on: private callbacks, the main thread when asked, sticky events. */
@RunWith(ChatinTestRunner.class)
public class EventBusTest {

    static class Subscriber {
        final List<String> got = new ArrayList<String>();
        Thread thread;

        @SCEventCallback(threadMode = SCThreadMode.MainThread)
        private void onEvent(String event) {
            got.add(event);
            thread = Thread.currentThread();
        }
    }

    static class StickySubscriber {
        Integer got;

        @SCEventCallback(isSticky = true)
        public void onEvent(Integer event) {
            got = event;
        }
    }

    @Test
    public void eventFromABackgroundThreadReachesAPrivateCallbackOnTheMainThread() throws Exception {
        EventBus bus = new EventBus();
        Subscriber s = new Subscriber();
        bus.register(s);
        Thread t = new Thread(() -> bus.post("hello"));
        t.start();
        t.join();
        assertEquals(0, s.got.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("hello"), s.got);
        assertEquals(Looper.getMainLooper().getThread(), s.thread);

        bus.unregister(s);
        bus.post("after");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("hello"), s.got);
    }

    @Test
    public void stickyEventReachesALaterSubscriberUntilRemoved() {
        EventBus bus = new EventBus();
        bus.postSticky(7);
        StickySubscriber late = new StickySubscriber();
        bus.register(late);
        assertEquals(Integer.valueOf(7), late.got);

        bus.removeStickyEvent(Integer.class);
        StickySubscriber later = new StickySubscriber();
        bus.register(later);
        assertNull(later.got);
    }
}
