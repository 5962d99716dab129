/*
 * Robolectric tests that drive the feeds screens through the shared host and check each step
 * against the stub server's social data. They cover listing the two tabs, posting text with a
 * photo, opening a post to comment, liking, deleting, and retrying a post after the session was
 * refused. Each test starts the app logged in with the seeded data and shows FeedsFragment, then
 * reaches rows through adapter() and rowOf(), which read the RecyclerView named recyclerView.
 * Several tests remove what they added to social() before ending. addPhoto() is shared by both
 * posting tests and runs while PostFeedActivity is on top.
 */
package com.belnonia.changka.social;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnonia.changka.model.TopicModel;
import com.belnonia.changka.ui.activity.PostFeedActivity;
import com.belnonia.changka.ui.adapter.FeedListAdapter;
import com.belnonia.changka.ui.adapter.PostPhotoAdapter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My feeds and friends' feeds, posting one with a photo, reading one, commenting, liking, deleting. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest extends SocialHost {

    /** The two tabs list my posts and those of whom I follow; a new post with a photo uploads it and shows in mine. */
    @Test
    public void feedsListAndPostWithPhoto() throws Exception {
        host.startLoggedInWithIm(seeded());
        host.show("FeedsFragment");
        // My own posts are checked through the adapter's items rather than on-screen text, so the
        // seeded post counts even when its row is not laid out.
        assertTrue(host.describe(), host.until(5000, () -> adapter().items.stream().anyMatch(t -> ((TopicModel) t).content.equals("Practising my high notes."))));
        host.tap("Friends' posts");
        assertTrue(host.describe(), host.until(5000, () -> host.texts().contains("Front row again. Best night of the week.")));

        // On the feeds screen rightBtn opens PostFeedActivity; on the post screen the same id is
        // the send button, as the next tap shows.
        host.tap("rightBtn");
        Activity post = host.waitFor(PostFeedActivity.class, 3000);
        assertTrue(host.describe(), post instanceof PostFeedActivity);
        // Sending with neither text nor photo must be refused with a toast, and the screen stays
        // open.
        host.tap("rightBtn");
        assertEquals("Please write something or add a photo.", ShadowToast.getTextOfLatestToast());

        host.type("postText", "Tonight's set list is ready");
        addPhoto();
        // Counted just before sending, so the check below proves exactly one topic was created,
        // for example 5 before and 6 after.
        int topics = social().topics.size();
        host.tap("rightBtn");
        // The post screen finishing is taken as the end of the send.
        assertTrue(host.describe(), host.until(8000, post::isFinishing));
        assertEquals(topics + 1, social().topics.size());
        // The new topic is expected at index 0, so the stub's list keeps the newest post first.
        JsonObject topic = social().topics.get(0);
        assertEquals("Tonight's set list is ready", topic.get("content").getAsString());
        assertEquals(1, topic.getAsJsonArray("images").size());
        // Image entries hold "{base}files/" followed by the upload key; stripping that prefix
        // gives the key under which the stub kept the uploaded bytes, and a non-empty array there
        // shows the photo itself arrived.
        String key = topic.getAsJsonArray("images").get(0).getAsString().replace("{base}files/", "");
        assertTrue(server.store.uploads.get(key).length > 0);

        // Back on the feeds screen, the My posts tab must now list the new post.
        host.tap("My posts");
        assertTrue(host.describe(), host.until(5000, () -> host.texts().contains("Tonight's set list is ready")));
    }

    /** A post opens with its comments; a comment and a like reach the server; my own post can be deleted. */
    @Test
    public void readCommentLikeAndDelete() throws Exception {
        social().topics.add(oldTopic("t-old-note", "An old note to delete"));
        host.startLoggedInWithIm(seeded());
        host.show("FeedsFragment");
        assertTrue(host.describe(), host.until(5000, () -> adapter().items.size() > 0));
        // The id is taken from the stub's data, not the adapter, so server-side comments and likes
        // can be looked up under it.
        String id = social().topics.stream().filter(t -> t.get("content").getAsString().equals("Practising my high notes.")).findFirst().get().get("id").getAsString();

        // Opening the row shows the post with its seeded comments, among them Sounding great.
        rowOf("Practising my high notes.").itemView.performClick();
        host.settle(300);
        assertTrue(host.describe(), host.until(5000, () -> host.texts().contains("Sounding great")));
        host.type("sendUserEditText", "Thank you!");
        host.tap("sendCommentBtn");
        assertTrue(host.describe(), host.until(5000, () -> host.texts().contains("Thank you!")));
        // The last comment the stub holds for the post must be the one just sent.
        assertEquals("Thank you!", social().comments.get(id).get(social().comments.get(id).size() - 1).get("content").getAsString());
        // Commenting must not count as a like by the seeded user 10001, which also makes the like
        // check below meaningful.
        assertFalse(social().praisesOf("10001").contains(id));
        // Returns to the list so the like icon of the same row can be tapped.
        host.back();

        rowOf("Practising my high notes.").likeIcon.performClick();
        assertTrue(host.until(5000, () -> social().praisesOf("10001").contains(id)));
        // The like is taken back out of the stub's data, leaving the post unliked as seeded.
        social().praisesOf("10001").remove(id);

        host.settle(600);
        // The old note is owned by 10001 (see oldTopic), so its row carries a delete control.
        rowOf("An old note to delete").deleteText.performClick();
        // Deletion is checked twice: first in the stub's topics, then in the adapter's items.
        assertTrue(host.until(5000, () -> social().topics.stream().noneMatch(t -> t.get("id").getAsString().equals("t-old-note"))));
        assertTrue(host.until(3000, () -> adapter().items.stream().noneMatch(t -> ((TopicModel) t).id.equals("t-old-note"))));
    }

    /** A like whose row a refresh took away before the answer came still ends: the next like reaches the server. */
    @Test
    public void likeWorksAfterItsRowWasRefreshedAway() throws Exception {
        // Kept in a variable so the exact object can be removed from the stub at the end.
        JsonObject gone = oldTopic("t-gone-note", "A note soon gone");
        social().topics.add(gone);
        host.startLoggedInWithIm(seeded());
        host.show("FeedsFragment");
        assertTrue(host.describe(), host.until(5000, () -> adapter().items.stream().anyMatch(t -> ((TopicModel) t).id.equals("t-gone-note"))));
        String id = social().topics.stream().filter(t -> t.get("content").getAsString().equals("Practising my high notes.")).findFirst().get().get("id").getAsString();

        rowOf("A note soon gone").likeIcon.performClick();
        // a refresh to fewer posts lands before the like's answer: the liked row is no longer in the list
        adapter().items.removeIf(t -> ((TopicModel) t).id.equals("t-gone-note"));
        adapter().notifyDataSetChanged();
        // The like of the vanished row must still complete on the server.
        assertTrue(host.until(5000, () -> social().praisesOf("10001").contains("t-gone-note")));
        host.settle(300);

        // The point of the test: after the earlier like ended with its row gone, a like on another
        // row must still be sent.
        rowOf("Practising my high notes.").likeIcon.performClick();
        assertTrue(host.describe(), host.until(5000, () -> social().praisesOf("10001").contains(id)));
        // Both likes and the extra topic are removed, leaving the stub as seeded.
        social().praisesOf("10001").remove(id);
        social().praisesOf("10001").remove("t-gone-note");
        social().topics.remove(gone);
    }

    /** A month-old post of the seeded user's, without pictures. */
    static JsonObject oldTopic(String id, String content) {
        JsonObject topic = new JsonObject();
        topic.addProperty("id", id);
        topic.addProperty("uid", "10001");
        topic.addProperty("content", content);
        topic.add("images", new com.google.gson.JsonArray());
        // 30 days in milliseconds: 86400000 × 30 = 2,592,000,000, more than an int holds, which is
        // why the first factor is a long literal.
        topic.addProperty("createTime", System.currentTimeMillis() - 86400000L * 30);
        return topic;
    }

    /** A reply to a post with more comments than the first page holds raises the shown count by one. */
    @Test
    public void replyCountsOnTopOfAllComments() throws Exception {
        JsonObject busy = new JsonObject();
        busy.addProperty("id", "t-busy");
        busy.addProperty("uid", "10001");
        busy.addProperty("content", "A busy post");
        busy.add("images", new com.google.gson.JsonArray());
        busy.addProperty("createTime", System.currentTimeMillis());
        // Inserted at index 0 with the current time, so it is the newest post.
        social().topics.add(0, busy);
        // Twelve comments, more than the first page of comments holds, so the shown count must
        // come from the total rather than the page.
        for (int i = 0; i < 12; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("id", "c-busy-" + i);
            c.addProperty("topicid", "t-busy");
            c.addProperty("uid", "30002");
            c.addProperty("content", "Comment " + i);
            // Comment i is (12 - i) minutes old: Comment 0 is 12 minutes old and Comment 11 is one
            // minute old, the newest.
            c.addProperty("createTime", System.currentTimeMillis() - 60000L * (12 - i));
            social().comments.computeIfAbsent("t-busy", k -> new java.util.ArrayList<>()).add(c);
        }
        host.startLoggedInWithIm(seeded());
        host.show("FeedsFragment");
        assertTrue(host.describe(), host.until(5000, () -> adapter().items.stream().anyMatch(t -> ((TopicModel) t).content.equals("A busy post"))));
        rowOf("A busy post").itemView.performClick();
        // Both the newest comment and the full count of 12 must show once the post is open.
        assertTrue(host.describe(), host.until(5000, () -> host.texts().contains("Comment 11") && host.texts().contains("12 comments")));
        host.type("sendUserEditText", "One more");
        host.tap("sendCommentBtn");
        assertTrue(host.describe(), host.until(5000, () -> host.texts().contains("One more")));
        // 13 is the 12 seeded comments plus the reply.
        assertTrue(host.describe(), host.texts().contains("13 comments"));
        // Removes the post and its comments from the stub again.
        social().topics.remove(busy);
        social().comments.remove("t-busy");
    }

    /** A refused upload slot request can be retried: the post button works again after the error. */
    @Test
    public void postCanBeRetriedAfterUploadSlotError() throws Exception {
        host.startLoggedInWithIm(seeded());
        host.show("FeedsFragment");
        host.tap("rightBtn");
        Activity post = host.waitFor(PostFeedActivity.class, 3000);
        host.type("postText", "Second try");
        addPhoto();
        // The account is kept so the same token can be given back to it after the refusal.
        com.belnonia.changka.stubserver.Store.Account me = server.store.byToken(TOKEN);
        server.store.tokens.remove(TOKEN);   // the server refuses the session for a moment
        int topics = social().topics.size();
        host.tap("rightBtn");
        // Gives the refused request time to come back before checking that the screen stayed open.
        host.settle(1500);
        assertFalse(post.isFinishing());
        // The session is valid again; the same button must now send, proving the error left it
        // usable.
        server.store.tokens.put(TOKEN, me);
        host.tap("rightBtn");
        assertTrue(host.describe(), host.until(8000, post::isFinishing));
        assertEquals(topics + 1, social().topics.size());
        // The retried post is the newest, at index 0, with the text typed before the failure.
        assertEquals("Second try", social().topics.get(0).get("content").getAsString());
    }

    /** My posts' list (the first page of the feeds dialog). */
    private RecyclerView list() {
        // Found by view id name through the host; the cast fails if that view is not a
        // RecyclerView.
        return (RecyclerView) host.find("recyclerView");
    }

    private FeedListAdapter adapter() {
        // Callers read items straight from this adapter and cast each one to TopicModel.
        return (FeedListAdapter) list().getAdapter();
    }

    /** The row of my posts showing text, scrolled into view. */
    private FeedListAdapter.ViewHolder rowOf(String text) {
        int position = -1;
        // The loop does not break, so if several rows share the text the last one wins; with no
        // match, position stays -1.
        for (int i = 0; i < adapter().items.size(); i++) if (((TopicModel) adapter().items.get(i)).content.equals(text)) position = i;
        // Scrolling comes first because RecyclerView has view holders only for laid-out rows;
        // settle lets the layout run before the lookup.
        list().scrollToPosition(position);
        host.settle(200);
        return (FeedListAdapter.ViewHolder) list().findViewHolderForAdapterPosition(position);
    }

    /** A photo from the gallery, cropped to the square the app asks for. */
    private void addPhoto() throws Exception {
        RecyclerView photos = (RecyclerView) host.find("photoRecyclerView");
        ((PostPhotoAdapter.DefaultViewHolder) photos.findViewHolderForAdapterPosition(0)).addText.performClick();
        host.settle(300);
        // Taps the centre button of the dialog the add button opens.
        host.tap("btn_center_item");
        List<Intent> asked = host.photo();
        // The last intent the app sent must be the crop action, so the picked picture goes through
        // cropping.
        assertEquals("com.android.camera.action.CROP", asked.get(asked.size() - 1).getAction());
        // The photo counts as added once the list holds two entries.
        assertTrue(host.until(5000, () -> photos.getAdapter().getItemCount() == 2));
    }
}
