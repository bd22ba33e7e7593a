/*
 * Drives Network against the service that TestSupport.startService starts, and collects each
 * answer Network hands to the screen's setData into a list. Each test polls the main looper until
 * the expected number of answers has arrived. The first test registers a fresh name twice, logs in
 * and asks for power, and expects the answers in call order. The second routes every connection
 * through an unreachable proxy, expects an error answer, and then restores the default selector.
 */
package com.brineza.jianr_mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;

import org.robolectric.RuntimeEnvironment;

import com.brineza.net.Network;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Network against the stand-in service: answers come back under the callers' tags, failures as "error". */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /** A screen as Network sees it: a context that takes the answers. */
    static class Screen extends ContextWrapper implements ContextLin {
        final List<String> answers = new ArrayList<>();

        Screen() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void setData(String click, String name) {
            // The tag and the trimmed answer are joined with one space, so whitespace around an
            // answer cannot break the exact string comparisons.
            answers.add(click + " " + name.trim());
        }
    }

    @BeforeClass
    public static void service() {
        TestSupport.startService();
    }

    @Test
    public void writesAndReadsBackUnderTheCallersTags() {
        Screen screen = new Screen();
        Network net = new Network(screen);
        // The nanoTime suffix gives a name that earlier runs against the same service have not
        // used. The first reg therefore answers 1, and the repeated reg of the same name answers
        // 0.
        String name = "net" + System.nanoTime();
        net.reg(name, "pw1", "dev-net");
        net.reg(name, "pw2", "dev-net");
        // Logs in with pw1, the password of the registration that succeeded.
        net.login(name, "pw1", "dev-net");
        net.getPower("000000000000000");
        // Four calls give four answers, and the assertion also requires them in the same order as
        // the calls.
        TestSupport.waitFor(() -> screen.answers.size() == 4);
        assertEquals(List.of(">reg 1", ">reg 0", ">login 1", ">isAdmin true"), screen.answers);
    }

    @Test
    public void unreachableServiceAnswersError() {
        ProxySelector saved = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Every URI goes through an HTTP proxy on loopback port 1, so Network's request is
                // expected to fail to connect.
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            Screen screen = new Screen();
            new Network(screen).getLines();
            TestSupport.waitFor(() -> screen.answers.size() == 1);
            assertTrue(screen.answers.get(0), screen.answers.get(0).startsWith("error 网络错误"));
        } finally {
            // Restored in finally so that later tests in the same JVM reach the service even when
            // the assertion fails.
            ProxySelector.setDefault(saved);
        }
    }
}
