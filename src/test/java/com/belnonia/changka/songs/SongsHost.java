package com.belnonia.changka.songs;

import com.belnonia.changka.AppHost;
import com.belnonia.changka.ServerTest;

/** The songs tests' host (the seeded user's start, lists, waiting: AppHost; the server's state: ServerTest). */
public abstract class SongsHost extends ServerTest {
    protected final AppHost host = new AppHost();
}
