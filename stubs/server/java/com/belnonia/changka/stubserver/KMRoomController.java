package com.belnonia.changka.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Iterator;

/**
 * KMRoom/PlayCtrl/: binding a room by the code its QR carries (bindRoom), the remote's player
 * commands (playCtrl), ordering, pinning and deleting songs in the room's queue (songCtrl), and
 * the queue itself (getSelectedList). See KtvBox.
 */
public class KMRoomController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        KtvBox box = KtvBox.of(req.store);
        try {
            switch (method) {
                case "PlayCtrl/bindRoom": {
                    KtvBox.checkSign(req);
                    JsonObject bind = new JsonObject();
                    bind.addProperty("roombindtoken", box.bind(req.str("roombindcode"), req.str("apppackageid")));
                    bind.addProperty("roomstageidlist", "");
                    return KtvBox.ok(bind);
                }
                case "PlayCtrl/playCtrl": {
                    KtvBox.checkSign(req);
                    KtvBox.Room room = box.room(req);
                    String type = req.str("roomplayctrltype", "");
                    control(room, type);
                    JsonArray out = new JsonArray();
                    out.add(type);
                    return KtvBox.ok(out);
                }
                case "PlayCtrl/songCtrl": {
                    KtvBox.checkSign(req);
                    return KtvBox.ok(songControl(box, box.room(req), req));
                }
                case "PlayCtrl/getSelectedList": {
                    KtvBox.checkSign(req);
                    KtvBox.Room room = box.room(req);
                    JsonObject list = new JsonObject();
                    list.addProperty("startpos", "0");
                    list.addProperty("totalnum", String.valueOf(room.queue.size()));
                    JsonArray record = new JsonArray();
                    for (JsonObject e : room.queue) record.add(e);
                    list.add("record", record);
                    return KtvBox.ok(list);
                }
                default:
                    return null;
            }
        } catch (KtvBox.KmError e) {
            return KtvBox.fail(e);
        }
    }

    /** One remote button: the player state it changes. */
    static void control(KtvBox.Room room, String type) {
        switch (type) {
            case "vocal_switch":
                room.originalVocal = !room.originalVocal;
                break;
            case "next_song":
                room.playing = room.queue.isEmpty() ? null : room.queue.remove(0);
                room.paused = false;
                break;
            case "pause_switch":
                room.paused = !room.paused;
                break;
            case "restart":
                room.restarts++;
                room.paused = false;
                break;
            case "mic_inc":
                room.micVolume = Math.min(KtvBox.VOLUME_MAX, room.micVolume + 1);
                break;
            case "mic_dec":
                room.micVolume = Math.max(0, room.micVolume - 1);
                break;
            case "music_inc":
                room.musicVolume = Math.min(KtvBox.VOLUME_MAX, room.musicVolume + 1);
                break;
            case "music_dec":
                room.musicVolume = Math.max(0, room.musicVolume - 1);
                break;
            case "call_service":
                room.serviceCalled = true;
                break;
            case "cancel_service":
                room.serviceCalled = false;
                break;
            default:
                throw new KtvBox.KmError("ERR_PARAM", "unknown roomplayctrltype '" + type + "'");
        }
    }

    /**
     * pick appends the songs (songidlist, comma-separated) to the queue; top moves them to its
     * front (a song not queued yet is queued there); delete removes them. A session id
     * (songsessionidlist) picks one queued entry of a song ordered twice. Answers the session ids.
     */
    static JsonArray songControl(KtvBox box, KtvBox.Room room, Req req) {
        String[] ids = req.required("songidlist").split(",");
        String[] kps = req.str("songkplist", "").split(",");
        String[] sessions = req.str("songsessionidlist", "").split(",");
        String action = req.str("roomsongaction", "");
        JsonArray out = new JsonArray();
        for (int i = 0; i < ids.length; i++) {
            JsonObject song = box.song(ids[i].trim());
            String session = i < sessions.length ? sessions[i].trim() : "";
            switch (action) {
                case "pick": {
                    JsonObject entry = box.queueEntry(song, i < kps.length ? kps[i].trim() : "0");
                    room.queue.add(entry);
                    out.add(entry.get("songsessionid"));
                    break;
                }
                case "top": {
                    JsonObject entry = take(room, ids[i].trim(), session);
                    if (entry == null) entry = box.queueEntry(song, i < kps.length ? kps[i].trim() : "0");
                    room.queue.add(0, entry);
                    out.add(entry.get("songsessionid"));
                    break;
                }
                case "delete": {
                    JsonObject entry = take(room, ids[i].trim(), session);
                    if (entry == null) throw new KtvBox.KmError("ERR_NOT_QUEUED", "song not in the queue");
                    out.add(entry.get("songsessionid"));
                    break;
                }
                default:
                    throw new KtvBox.KmError("ERR_PARAM", "unknown roomsongaction '" + action + "'");
            }
        }
        return out;
    }

    /** Removes and returns the queued entry of the song (the one with the session id, when given). */
    private static JsonObject take(KtvBox.Room room, String songId, String session) {
        for (Iterator<JsonObject> it = room.queue.iterator(); it.hasNext(); ) {
            JsonObject e = it.next();
            if (e.get("songid").getAsString().equals(songId)
                    && (session.isEmpty() || e.get("songsessionid").getAsString().equals(session))) {
                it.remove();
                return e;
            }
        }
        return null;
    }
}
