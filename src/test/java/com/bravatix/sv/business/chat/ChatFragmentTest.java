/*
 * Checks that the chat button in the stock comment feed's header opens the chat screen, connected
 * to a local ChatServer stub whose URL is passed in through the sv.chat system property. Two
 * messages are typed and sent, and the test waits until both come back into the list in the order
 * sent, trimmed and prefixed with the sender. It also checks that the server relayed them and that
 * the input box was cleared. The stub server is started at the beginning of the test, and the
 * app's ChatManager is disconnected before the server is stopped after each test.
 */
package com.bravatix.sv.business.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderTransparentActivity;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.stockcomment.CommentScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import stub.server.ChatServer;

/** The chat button on the stock comment feed opens the chat; messages go out and come back through the socket.io stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {

    /**
     * Assigned inside the test and stopped in stopChat.
     */
    private ChatServer chat;

    @After
    public void stopChat() {
        // ChatManager.instance is a static singleton, so it is disconnected here and no connection
        // carries over into another test.
        ChatManager.instance.disconnect();
        chat.stop();
    }

    @Test
    public void twoMessagesSentComeBackAndShowInOrder() throws Exception {
        chat = new ChatServer().start();
        // Set before Home is built, so the app connects to the stub server.
        System.setProperty("sv.chat", chat.getUrl());
        HomeActivity home = CommentScreens.home("j11gus");

        FragmentHolderActivity feed = CommentScreens.fromMenu(home, R.id.mf_ll_feed);   // the feed's header holds the button
        chatButton(feed.getWindow().getDecorView()).performClick();
        FragmentHolderTransparentActivity screen = CommentScreens.open(feed);
        // Waits until the chat socket has connected, so sends are not made before there is a
        // connection.
        assertTrue(CommentScreens.until(() -> 1 == chat.connectedClients()));

        EditText edit = screen.findViewById(R.id.cf_ase);
        RecyclerView list = screen.findViewById(R.id.cf_rv);
        edit.setText("Hello market");
        screen.findViewById(R.id.cf_ll_send).performClick();
        assertTrue(CommentScreens.until(() -> 1 == CommentScreens.texts(list, R.id.ccci_ast_msg).size()));
        // Leading and trailing spaces are trimmed; the expected text in the list and on the server
        // is "Second one".
        edit.setText(" Second one ");
        screen.findViewById(R.id.cf_ll_send).performClick();
        assertTrue(CommentScreens.until(() -> 2 == CommentScreens.texts(list, R.id.ccci_ast_msg).size()));
        List<String> shown = CommentScreens.texts(list, R.id.ccci_ast_msg);
        // The username and two spaces come before the message, so endsWith checks only the end of
        // the row.
        assertTrue(shown.get(0), shown.get(0).endsWith("j11gus  Hello market"));
        assertTrue(shown.get(1), shown.get(1).endsWith("j11gus  Second one"));
        assertEquals(List.of("Hello market", "Second one"), chat.relayed().stream().map(m -> m.get("message")).collect(Collectors.toList()));
        assertEquals("", edit.getText().toString());
    }

    /**
     * Depth-first search for the first ChatStartBtn whose isShown is true, which means it and all
     * its ancestors are visible; hidden buttons are skipped and null means none was found.
     */
    private static ChatStartBtn chatButton(android.view.View v) {
        if (v instanceof ChatStartBtn && v.isShown()) {
            return (ChatStartBtn) v;
        }
        // The instanceof test in the loop condition stops plain views from being cast, so leaves
        // end the recursion.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            ChatStartBtn found = chatButton(((android.view.ViewGroup) v).getChildAt(i));
            if (null != found) {
                return found;
            }
        }
        return null;
    }
}
