// Stand-in for Rong IM's RichContentMessage.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * Unlike Rong's, carries no image or link URL.
 */
public class RichContentMessage extends MessageContent {
    private final String title;
    private final String content;

    private RichContentMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public static RichContentMessage obtain(String title, String content) {
        return new RichContentMessage(title, content);
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
