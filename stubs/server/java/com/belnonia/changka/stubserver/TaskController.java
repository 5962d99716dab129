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
            // The sign-in task is done once the user has signed in today.
            m.addProperty("complete", tasks.size() == 0 && a.user.has("sign") && a.user.get("sign").getAsBoolean());
            tasks.add(m);
        }
        JsonObject out = StubServer.ok();
        out.add("tasks", tasks);
        return out;
    }
}
