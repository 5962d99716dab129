package com.belnonia.changka.start;

import com.belnonia.changka.AppHost;
import com.belnonia.changka.ServerTest;

/** The start and account tests' host (the stored session, the start, waiting and looking inside: AppHost). */
public abstract class StartHost extends ServerTest {
    protected final AppHost host = new AppHost();
}
