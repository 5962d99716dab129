package com.belnonia.changka.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** taskController: the daily tasks and whether the user has done each (UserTaskResponseModel). */
public class TaskController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        if (!"getUserTask".equals(method)) return null;
        Store.Account a = req.account();
        CommerceState c = CommerceState.of(req.store);
        JsonArray tasks = new JsonArray();
        for (JsonObject t : c.tasks) {
            JsonObject m = t.deepCopy();
            // A task is done when today's gold log has its line (CommerceState.taskDone; the daily sign-in's too).
            m.addProperty("complete", c.logged(a.uid(), t.get("name").getAsString(), 0));
            tasks.add(m);
        }
        JsonObject out = StubServer.ok();
        out.add("tasks", tasks);
        return out;
    }
}
