/*
 * STAND-IN, not the real thing: the socket.io endpoint (/socket.io/) of the dispatch stand-in, on the same port as
 * the HTTP API. It speaks engine.io protocol 3 over long polling only (the handshake offers no upgrades), as
 * socket.io-client 1.x talks it, and socket.io packets (connect, event, ack). Every event the app emits is recorded.
 */
package com.ixleno.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for a socket.io server that only records what the client emits: it never pushes events
 * of its own, and unlike on a real server its sessions never expire when pings stop.
 */
final class SocketIo {
    private final DispatchState state;
    /** Per engine.io session: the packets waiting for the client's next poll. */
    private final Map<String, BlockingQueue<String>> sessions = new ConcurrentHashMap<>();

    SocketIo(DispatchState state) {
        this.state = state;
    }

    void handle(HttpExchange ex, Map<String, String> q, byte[] raw) throws IOException {
        String sid = q.get("sid");
        if (sid == null) {
            sid = UUID.randomUUID().toString().replace("-", "");
            sessions.put(sid, new LinkedBlockingQueue<>());
            String open = "0{\"sid\":\"" + sid + "\",\"upgrades\":[],\"pingInterval\":25000,\"pingTimeout\":60000}";
            reply(ex, payload(List.of(open, "40")));
            return;
        }
        BlockingQueue<String> out = sessions.get(sid);
        if (out == null) {
            DispatchServer.send(ex, 400, "application/json", "{\"code\":1,\"message\":\"Session ID unknown\"}");
            return;
        }
        if (ex.getRequestMethod().equals("POST")) {
            String body = new String(raw, StandardCharsets.UTF_8);
            for (String p : decode(body)) onPacket(sid, p, out);
            DispatchServer.send(ex, 200, "text/html", "ok");
            return;
        }
        List<String> packets = new ArrayList<>();
        try {
            // A real engine.io server holds the poll open until it has data; here an idle poll
            // ends after 1.5 seconds with a noop packet.
            String first = out.poll(1500, TimeUnit.MILLISECONDS);
            packets.add(first == null ? "6" : first);
        } catch (InterruptedException e) {
            packets.add("1");
        }
        out.drainTo(packets);
        if (packets.contains("1")) sessions.remove(sid);
        reply(ex, payload(packets));
    }

    /** Ends every session: each waiting poll gets a close packet. */
    void closeAll() {
        sessions.values().forEach(q -> q.add("1"));
    }

    private void onPacket(String sid, String p, BlockingQueue<String> out) {
        if (p.isEmpty()) return;
        switch (p.charAt(0)) {
            case '1':
                sessions.remove(sid);
                break;
            case '2':
                out.add("3" + p.substring(1));
                break;
            case '4':
                onMessage(p.substring(1), out);
                break;
            default:
                break;
        }
    }

    /** A socket.io packet: type, then an optional "/namespace[?query]," then an optional ack id, then JSON data. */
    private void onMessage(String m, BlockingQueue<String> out) {
        if (m.isEmpty()) return;
        char type = m.charAt(0);
        int i = 1;
        String nsp = "/";
        if (i < m.length() && m.charAt(i) == '/') {
            int end = m.indexOf(',', i);
            String n = end < 0 ? m.substring(i) : m.substring(i, end);
            i = end < 0 ? m.length() : end + 1;
            int qm = n.indexOf('?');
            nsp = qm < 0 ? n : n.substring(0, qm);
        }
        int idStart = i;
        while (i < m.length() && Character.isDigit(m.charAt(i))) i++;
        String ackId = m.substring(idStart, i);
        String prefix = "/".equals(nsp) ? "" : nsp + ",";
        if (type == '0') {
            out.add("40" + ("/".equals(nsp) ? "" : nsp));
        } else if (type == '2' && i < m.length()) {
            JsonElement data = JsonParser.parseString(m.substring(i));
            if (!data.isJsonArray() || data.getAsJsonArray().size() == 0) return;
            JsonArray arr = data.getAsJsonArray();
            JsonArray args = new JsonArray();
            for (int k = 1; k < arr.size(); k++) args.add(arr.get(k));
            state.record(new DispatchState.Emit(arr.get(0).getAsString(), args));
            // Every event that asks for an ack gets an empty one at once, whatever the event,
            // since no server handler runs.
            if (!ackId.isEmpty()) out.add("43" + prefix + ackId + "[]");
        }
    }

    private static String payload(List<String> packets) {
        StringBuilder b = new StringBuilder();
        for (String p : packets) b.append(p.length()).append(':').append(p);
        return b.toString();
    }

    private static List<String> decode(String body) {
        List<String> l = new ArrayList<>();
        int i = 0;
        while (i < body.length()) {
            int colon = body.indexOf(':', i);
            if (colon < 0) break;
            int n = Integer.parseInt(body.substring(i, colon));
            l.add(body.substring(colon + 1, colon + 1 + n));
            i = colon + 1 + n;
        }
        return l;
    }

    private static void reply(HttpExchange ex, String payload) throws IOException {
        DispatchServer.send(ex, 200, "text/plain; charset=UTF-8", payload);
    }
}
