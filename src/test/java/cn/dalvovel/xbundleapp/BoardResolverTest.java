package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xbserver.XbServer;

/** Job 12: a board link's widget refs are resolved by the server into the widgets and bundles to install. */
@RunWith(RobolectricTestRunner.class)
public class BoardResolverTest {
    @After
    public void stopServer() {
        XbServer.stop();
    }

    @Test
    public void boardLinkRefsResolveToWidgetsAndTheirBundles() throws Exception {
        XbServer.start();
        File dir = Files.createTempDirectory("xb-board").toFile();
        new File(dir, "xWidget/widgets").mkdirs();
        Files.writeString(new File(dir, "manifest.json").toPath(), "{\"id\":\"01J00000000000000000TEST12\",\"version\":1,\"title\":\"Clock\"}");
        Files.writeString(new File(dir, "xWidget/widgets/clock.json").toPath(), "{\"layout\":22,\"title\":\"Clock\"}");
        String id = XbServer.addBundle(dir, null);
        Map<String, Object> envelope = BoardResolver.resolveBoard(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList(id + "/clock")), new AtomicReference<HttpURLConnection>(), Collections.emptyList());
        assertTrue(((Map<?, ?>) envelope.get("widgets")).containsKey(id + "/clock"));
        assertTrue(((Map<?, ?>) envelope.get("bundles")).containsKey(id));
    }
}
