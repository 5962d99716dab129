package com.belnonia.changka.live;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.belnonia.changka.AppHost.Cond;
import com.belnonia.changka.stubserver.LiveSocketServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The room's real-time feed over the socket: login, join, heartbeats and the room events. */
@RunWith(RobolectricTestRunner.class)
public class SocketFeedTest extends LiveHost {
    @Test
    public void roomEventsReachTheChatListAndTheViewerRow() throws Exception {
        enterLiveRoom();
        // The app logged in with its token, joined the room and beats.
        assertTrue("socket joined", host.until(5000, new Cond() {
            public boolean ok() {
                List<LiveSocketServer.Client> in = socketsIn("7001");
                return in.size() == 1 && in.get(0).account.uid().equals("10001") && in.get(0).heartbeats > 0;
            }
        }));
        final RecyclerView viewers = (RecyclerView) host.find("viewer_list");
        final ListView chat = (ListView) host.find("chat_list");
        assertEquals(1, viewers.getAdapter().getItemCount());

        // Another viewer enters: a join line in the chat and a new avatar.
        call("Live/join", "liveId=7001&token=" + OTHER_TOKEN);
        assertTrue("join shows: " + host.describe(), host.until(5000, new Cond() {
            public boolean ok() {
                return viewers.getAdapter().getItemCount() == 2 && host.texts().contains("Zhou Ke");
            }
        }));

        // Their chat line comes back over the socket.
        call("Live/sendMessage", "liveId=7001&type=1&content=Great+show&token=" + OTHER_TOKEN);
        assertTrue("chat shows: " + host.describe(), host.until(5000, new Cond() {
            public boolean ok() {
                return host.texts().contains("Great show") && chat.getAdapter().getCount() == 2;
            }
        }));

        // Their own socket joins the room and closes: they leave the viewer row.
        Socket s = new Socket("127.0.0.1", rooms().socketPort);
        OutputStream out = s.getOutputStream();
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
        out.write(("{\"accessToken\":\"" + OTHER_TOKEN + "\",\"serviceId\":0,\"commandId\":2,\"clientTag\":-1}\r\n"
                + "{\"roomId\":7001,\"serviceId\":0,\"commandId\":4,\"clientTag\":-1}\r\n").getBytes(StandardCharsets.UTF_8));
        assertTrue(in.readLine().contains("\"commandId\":3,\"clientTag\":-1,\"resultCode\":0"));
        assertTrue(in.readLine().contains("\"commandId\":5,\"clientTag\":-1,\"resultCode\":0"));
        s.close();
        assertTrue("leave shows: " + host.describe(), host.until(5000, new Cond() {
            public boolean ok() {
                return viewers.getAdapter().getItemCount() == 1;
            }
        }));
    }
}
